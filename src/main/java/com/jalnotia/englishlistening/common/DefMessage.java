/*
 * Keys under which screens put and read intent extras; sender and receiver match on the string
 * value, so both must use the same constant.
 */
package com.jalnotia.englishlistening.common;

public class DefMessage {
    public static final String EXTRA_GENERAL_ENTRY = "EXTRA_GENERAL_ENTRY";
    public static final String EXTRA_LESSON_ENTRY = "EXTRA_LESSON_ENTRY";
    public static final String EXTRA_CATEGOEY_LEVEL = "EXTRA_CATEGOEY_LEVEL";

    public static final String EXTRA_CONVERSATION_CATEGORY_LEVEL = "EXTRA_CONVERSATION_CATEGORY_LEVEL";
    public static final String EXTRA_CONVERSATION_CATEGORY_POSITION ="EXTRA_CONVERSATION_CATEGORY_POSITION";
}
