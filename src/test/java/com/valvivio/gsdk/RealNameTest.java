/*
 * Tests the real-name form that showPrivacyBeginNameVerify opens over a started game. Each test
 * fills the name and id fields and clicks the agree button. It then checks the request sent to
 * anti_addiction/real_name, the dialog that follows and whether the form stays open. A dialog
 * counts as an answer once latestDialog returns something other than the form.
 */
package com.valvivio.gsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lw.dragons.huawei.GameActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class RealNameTest extends AppTestBase {
    private GameActivity game;
    private AlertDialog form;

    @Before
    public void openForm() {
        storeConsent();
        game = launchGame().get();
        LWSDK.showPrivacyBeginNameVerify();
        form = latestDialog();
    }

    private void submit(String name, String id) {
        ((EditText) form.findViewById(R.id.name)).setText(name);
        ((EditText) form.findViewById(R.id.personId)).setText(id);
        form.findViewById(R.id.agree_submit).performClick();
    }

    /**
     * Reads the message through the Robolectric shadow; a dialog with no message gives null here,
     * and toString would then throw.
     */
    private String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void blankNameIsNotVerifiedAndTheCheckboxSwapsTheButtons() throws Exception {
        CheckBox agree = form.findViewById(R.id.agree_checkbox);
        // Unchecking hides the agree button and shows the not-agree one; checking it again
        // restores the agree button before the submit.
        agree.setChecked(false);
        assertEquals(View.GONE, form.findViewById(R.id.agree_submit).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.not_agree_submit).getVisibility());
        agree.setChecked(true);
        assertEquals(View.VISIBLE, form.findViewById(R.id.agree_submit).getVisibility());

        // A blank name is still sent, with the id as typed; the refusal comes back from the
        // server.
        submit("", "110101199003077777");
        JSONObject sent = lastRequest("anti_addiction/real_name");
        assertEquals("110101199003077777", sent.getString("id_card"));
        // The server answers asynchronously, so the test waits for a new dialog rather than
        // reading it at once.
        await(() -> latestDialog() != form);
        assertEquals("姓名未输入，身份证输入不符合规范或名字与身份证不符!", message(latestDialog()));
        // The form stays open after a refusal so the user can submit again.
        assertTrue(form.isShowing());
    }

    @Test
    public void tooLongIdIsRefusedBeforeSending() {
        // A 31-character id is refused on the device: a dialog shows and no request is made.
        submit("张三", "1234567890123456789012345678901");
        assertEquals("身份证输入长度过长!", message(latestDialog()));
        assertTrue(requests("anti_addiction/real_name").isEmpty());
    }

    @Test
    public void serverDownShowsTheNetworkErrorAndKeepsTheForm() throws Exception {
        // With the server stopped, the submit fails on the network and the form is kept.
        server.stop();
        submit("张三", "110101199003077777");
        await(() -> latestDialog() != form);
        assertEquals("网络错误，请重新提交!", message(latestDialog()));
        assertTrue(form.isShowing());
    }

    @Test
    public void verifiedAndAllowedDismissesTheForm() throws Exception {
        submit("张三", "110101199003077777");
        await(() -> !form.isShowing());
        assertEquals("OPEN", lastRequest("anti_addiction/heartbeat").getString("action"));
        // On success no other dialog appears, so the latest dialog is still the dismissed form.
        assertSame(form, latestDialog());
    }

    @Test
    public void verifiedButStoppedShowsTheStopDialogThatEndsTheGame() throws Exception {
        // The server answers that the player must stop, so a stop dialog opens over the form.
        server.stopPlaying = true;
        submit("张三", "110101199003077777");
        await(() -> latestDialog() != form);
        AlertDialog stop = latestDialog();
        assertEquals("防沉迷提醒", shadowOf(stop).getTitle().toString());
        assertTrue(form.isShowing());
        stop.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets any work the button posts run before the check.
        idle();
        assertTrue(game.isFinishing());
    }
}
