package com.ralralor.irfanulquran.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.ralralor.irfanulquran.R;
import com.ralralor.irfanulquran.data.IQBookmark;
import com.ralralor.irfanulquran.db.CommentsDataSource;

/**
 * A dialog to write a bookmark's note. Save stores the bookmark: a new one (ADD) is created, an
 * existing one (UPDATE) is updated, and the bookmark object carries the note.
 */
public class BookmarkEditor {

    private final Activity activity;

    public BookmarkEditor(Activity activity) {
        this.activity = activity;
    }

    public void show(String title, final IQBookmark bookmark, final IQBookmark.Operation operation) {
        LinearLayout content = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.dialog_bookmark_editor, null);
        final EditText txtNote = (EditText) content.findViewById(R.id.txt_bookmark_note);
        txtNote.setText(bookmark.getBookmarkNote());

        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(content)
                .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        bookmark.setBookmarkNote(txtNote.getText().toString());
                        CommentsDataSource dataSource = new CommentsDataSource(activity);
                        dataSource.open();
                        if (operation == IQBookmark.Operation.ADD) {
                            dataSource.createBookmark(bookmark);
                        } else if (operation == IQBookmark.Operation.UPDATE) {
                            dataSource.updateBookmark(bookmark);
                        }
                        dataSource.close();
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
