package com.ralralor.irfanulquran;

import com.ralralor.irfanulquran.settings.Settings;
import com.ralralor.irfanulquran.utils.SharedData;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Robolectric keeps static fields between tests, while each test gets a fresh application. A
 * fresh install here also means a fresh process: no app files and SharedData as at start-up.
 */
public class TestApp {

    public static void freshInstall() throws Exception {
        AppDriver.freshInstall();
        for (Field field : SharedData.class.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)) {
                field.setAccessible(true);
                Class<?> type = field.getType();
                field.set(null, type == int.class ? (Object) 0 : type == boolean.class ? (Object) false : null);
            }
        }
        SharedData.recitationLanguageIndex = 2;
        SharedData.transliteration1Index = 90;
        SharedData.transliteration2Index = 91;
        SharedData.isCardStyleList = true;
        Settings.versions.CURRENT_DATABASE_VERSION = 1;
    }
}
