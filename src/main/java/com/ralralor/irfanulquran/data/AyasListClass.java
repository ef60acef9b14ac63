/*
 * Holds one static, process-wide mutable list of untyped objects that any code may read or change.
 */
package com.ralralor.irfanulquran.data;

import java.util.ArrayList;

public class AyasListClass {

    public static final ArrayList<Object> ayasList = new ArrayList<Object>();

}
