package com.ralralor.irfanulquran.utils;

/**
 * Held by Utils.donwloader(); the app creates it and calls nothing on it.
 */
public class DrawableBackgroundDownloader {
}
