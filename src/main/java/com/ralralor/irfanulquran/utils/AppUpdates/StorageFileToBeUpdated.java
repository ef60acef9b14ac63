/*
 * Holds one storage task for AppUpdateOperation.UpdateFiles: which app file it concerns, the
 * operation to apply, and a file name joined directly onto a base folder path.
 */
package com.ralralor.irfanulquran.utils.AppUpdates;

public class StorageFileToBeUpdated {
    AppStorageFile AppStorageFile;
    UpdateOperation Operation;
    String FileName;
    String FileStorageBasePath;


    public StorageFileToBeUpdated(com.ralralor.irfanulquran.utils.AppUpdates.AppStorageFile appStorageFile, UpdateOperation operation, String fileName, String fileStorageBasePath) {
        AppStorageFile = appStorageFile;
        Operation = operation;
        FileName = fileName;
        FileStorageBasePath = fileStorageBasePath;
    }
}
