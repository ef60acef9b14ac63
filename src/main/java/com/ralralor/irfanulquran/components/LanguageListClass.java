/*
 * Static language list shared by the dialog, its adapter and the sharing flow.
 */
package com.ralralor.irfanulquran.components;

import com.ralralor.irfanulquran.data.IQLanguage;

import java.util.ArrayList;

public class LanguageListClass {
  public static ArrayList<IQLanguage> languageList = new ArrayList<IQLanguage>();
}
