/*
 * Declares one callback, onUserInteraction, which takes no arguments and returns nothing, for
 * implementing classes to define.
 */
package com.ralralor.irfanulquran.utils;

public interface UserInteractionListener
{
    void onUserInteraction();
}
