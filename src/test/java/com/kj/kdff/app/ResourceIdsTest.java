/*
 * Compares each resource id that a module's R class holds with the app's R id for the same name,
 * so the first differing pair fails the test. This runs as a plain JUnit test, without
 * Robolectric.
 */
package com.kj.kdff.app;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The hand-written R classes of the modules name the same resources as the app's generated R. */
public class ResourceIdsTest {

    @Test
    public void handWrittenIdsMatchTheResourceTable() {
        assertEquals(com.kj.kdff.selectpic.R.layout.selectpic_delete_activity, R.layout.selectpic_delete_activity);
        assertEquals(com.kj.kdff.selectpic.R.id.viewpager, R.id.viewpager);
        assertEquals(com.kj.kdff.selectpic.R.mipmap.ic_selectpic_loading, R.mipmap.ic_selectpic_loading);
        assertEquals(com.kj.kdff.selectpic.R.style.select_MyDialogStyle, R.style.select_MyDialogStyle);
        assertEquals(com.kj.kdff.selectpic.R.dimen.selectpic_add_item_width, R.dimen.selectpic_add_item_width);
        assertEquals(com.kj.kdff.selectpic.R.xml.file_paths, R.xml.file_paths);
        assertEquals(com.caldeto.mylib.R.drawable.ic_launcher, R.drawable.ic_launcher);
        // The bluetooth and wup classes are checked against the same app_name id, so all three
        // must agree.
        assertEquals(com.kj.kdff.bluetooth.R.string.app_name, R.string.app_name);
        assertEquals(lc.com.wup.R.string.app_name, R.string.app_name);
    }
}
