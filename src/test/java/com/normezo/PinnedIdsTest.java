/*
 * Checks by reflection that each public field of each nested class of the hand-written R holds the
 * same int as the field of that name in the app's generated R. Fields the generated R lacks are
 * skipped, and the count of matched fields must come to exactly 136.
 */
package com.normezo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The hand-written R's ids are the compiled resources' ids (res/values/public.xml pins them).
 */
public class PinnedIdsTest {

    @Test
    public void theAppsResourcesHaveTheSdksIds() throws Exception {
        List<String> differ = new ArrayList<String>();
        int defined = 0;
        for (Class<?> type : R.class.getClasses()) {
            // A nested class missing from the generated R makes Class.forName throw, which fails
            // the test.
            Class<?> appType = Class.forName("com.tallelio.wallpapers.hd.R$" + type.getSimpleName());
            for (Field field : type.getFields()) {
                Field appField;
                try {
                    appField = appType.getField(field.getName());
                } catch (NoSuchFieldException e) {
                    // A skipped field is not counted, so a resource dropped from the app lowers
                    // the count below and trips that assertion.
                    continue;
                }
                defined++;
                if (appField.getInt(null) != field.getInt(null)) {
                    differ.add(type.getSimpleName() + '.' + field.getName());
                }
            }
        }
        // Comparing with an empty list makes a failure print every differing "type.name".
        assertEquals(new ArrayList<String>(), differ);
        // The dialogs' layouts, strings, ids, drawables, colours, dimens and styles.
        assertEquals(136, defined);
    }
}
