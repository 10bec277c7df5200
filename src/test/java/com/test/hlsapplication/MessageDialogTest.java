/*
 * Opens MessageDialog with a "msg" extra and checks that it shows the text, labels its buttons in
 * the current language, and answers with DIALOG_OK or DIALOG_CANCEL as its result code.
 */
package com.test.hlsapplication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MessageDialogTest extends AppTestBase {

    MessageDialog open() {
        // Uses an explicit component intent, the same form the index screens use to start the
        // dialog.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageDialog.class).putExtra("msg", "離開?");
        return Robolectric.buildActivity(MessageDialog.class, intent).setup().get();
    }

    @Test
    public void showsTheMessageAndAnswersOkOrNo() {
        MessageDialog dialog = open();
        assertEquals("離開?", ((TextView) dialog.findViewById(R.id.text_message)).getText().toString());
        // Under the zh_TW default, the OK button uses the _tw string.
        assertEquals(dialog.getString(R.string.setting_dialog_ok_tw), ((Button) dialog.findViewById(R.id.btn_ok)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(MessageDialog.DIALOG_OK, shadowOf(dialog).getResultCode());

        // Changing the static before opening a second dialog shows that the labels are chosen at
        // creation, so zh_CN gives the _cn No label.
        Gobal.CURRENT_LANGUAGE = Gobal.LanguageType.zh_CN;
        MessageDialog other = open();
        assertEquals(other.getString(R.string.setting_dialog_no_cn), ((Button) other.findViewById(R.id.btn_no)).getText().toString());
        other.findViewById(R.id.btn_no).performClick();
        assertEquals(MessageDialog.DIALOG_CANCEL, shadowOf(other).getResultCode());
    }
}
