/*
 * Robolectric tests for the contact tab: the hub's short FAQ list and hotline call, the full FAQ
 * list and one answer, and the question form with its validation and attachments. Each test signs
 * in fresh and opens the tab in setUp. The attachment helpers then act as the system would,
 * answering the app's started-for-result intents with a content uri or a written photo. Results
 * are read from the screen's texts and views, and from Backend.contactMessages, which holds what
 * the app sent as a JSON list.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.contact;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import com.google.android.material.textfield.TextInputLayout;
import com.talvarel.tuoficinaonline.R;
import com.talvarel.tuoficinaonline.Screens;
import com.talvarel.tuoficinaonline.TestApp;
import com.talvarel.tuoficinaonline.ui.feats.home.contact.contactform.ContactFormConfirmFragment;
import com.talvarel.tuoficinaonline.ui.feats.home.contact.contactform.ContactFormFragment;
import com.talvarel.tuoficinaonline.ui.feats.home.contact.faqs.FaqFragment;
import com.talvarel.tuoficinaonline.ui.feats.home.contact.faqs.FaqsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Contact hub, FAQs, question form with attachments (CONTACT tab). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ContactFragmentTest {

    /**
     * The signed-in home activity returned by TestApp.signIn; every lookup and shadow call in the
     * tests goes through it.
     */
    private Activity home;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps each authority's roots for the whole process; each test has a new data directory.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is private and static, so it is reached by reflection; clearing the map makes the
        // next getUriForFile read the provider's paths again against this test's directories.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        TestApp.start();
        home = TestApp.signIn("12345678Z", "Clave123");
        // Opens the contact tab by its visible label; the hub fragment is then on screen for every
        // test.
        Screens.tap(home, "Contacto");
    }

    @Test
    public void hubShowsTopFaqsAndCallsTheHotline() {
        List<String> texts = TestApp.texts(home);
        // The hub shows only some FAQs: these two are on it, while the power-change question is
        // only in the full list opened in faqListOpensOneFaq.
        assertTrue(texts.containsAll(Arrays.asList("¿Cómo puedo pagar una factura pendiente?", "¿Cada cuánto se actualizan mis consumos?")));
        assertFalse(texts.contains("¿Puedo cambiar la potencia contratada?"));
        assertTrue(home.findViewById(R.id.contact_fragment_email_button).isShown());
        // Both the telephony feature and the CALL_PHONE grant are set before the click, so the
        // app's call path runs and starts ACTION_CALL with the tel: uri built from
        // contact_phone_number.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        home.findViewById(R.id.contact_fragment_phone_button).performClick();
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:" + home.getString(R.string.contact_phone_number)), call.getData());
    }

    @Test
    public void faqListOpensOneFaq() {
        home.findViewById(R.id.contact_fragment_show_all_faqs_button).performClick();
        TestApp.settle();
        assertTrue(shown() instanceof FaqsFragment);
        assertTrue(TestApp.texts(home).contains("¿Puedo cambiar la potencia contratada?"));
        Screens.tap(home, "¿Puedo cambiar la potencia contratada?");
        assertTrue(shown() instanceof FaqFragment);
        assertTrue(TestApp.texts(home).contains("Sí, en contratos 2.0TD desde Datos del contrato."));
    }

    @Test
    public void questionIsSentWithAPickedDocumentAndAPhoto() throws Exception {
        openForm();
        send();
        assertEquals(home.getString(R.string.contact_form_invalid_subject),
                ((TextInputLayout) home.findViewById(R.id.contact_form_fragment_question_subject_textinputlayout)).getError().toString());
        assertEquals("[]", Backend.contactMessages());

        pickDocument("factura.pdf", 2048);
        takePhoto();
        // Attachments are loaded asynchronously, so the test waits until the file name and the two
        // type labels appear.
        assertTrue(TestApp.waitFor(() -> TestApp.texts(home).containsAll(Arrays.asList("factura.pdf", "PDF", "JPG"))));
        ((EditText) home.findViewById(R.id.contact_form_fragment_question_subject_edittext)).setText("Factura de octubre");
        ((EditText) home.findViewById(R.id.contact_form_fragment_question_edittext)).setText("No entiendo el importe.");
        send();
        assertTrue(TestApp.waitFor(() -> shown() instanceof ContactFormConfirmFragment));
        String sent = Backend.contactMessages();
        // The sent JSON must carry the typed subject and description, the PDF with its exact
        // 2048-byte size, and the camera photo as image/jpeg.
        assertTrue(sent, sent.contains("\"subject\":\"Factura de octubre\"") && sent.contains("\"contact_description\":\"No entiendo el importe.\""));
        assertTrue(sent, sent.contains("\"contentType\":\"application/pdf\",\"size\":2048"));
        assertTrue(sent, sent.contains("\"contentType\":\"image/jpeg\""));
    }

    @Test
    public void attachmentsOfAnotherTypeOrOverFiveMegabytesAreRefused() throws Exception {
        openForm();
        View alert = home.findViewById(R.id.contact_form_fragment_attachment_alert);
        View sendButton = home.findViewById(R.id.contact_form_fragment_send_button);
        // A .txt file is refused for its type: the alert shows the type message and the send
        // button stays disabled while the refused item is listed.
        pickDocument("notas.txt", 100);
        assertEquals(home.getString(R.string.contact_form_attachment_type), alertText());
        assertFalse(sendButton.isEnabled());
        // Deleting the refused item hides the alert and re-enables sending.
        home.findViewById(R.id.item_attachment_delete).performClick();
        assertFalse(alert.isShown());
        assertTrue(sendButton.isEnabled());
        // 5 * 1024 * 1024 + 1 = 5242881 bytes, one byte over five megabytes, so a PDF of the
        // allowed type is refused with the size message instead.
        pickDocument("grande.pdf", 5 * 1024 * 1024 + 1);
        assertEquals(home.getString(R.string.contact_form_attachment_size), alertText());
        assertFalse(sendButton.isEnabled());
    }

    private void openForm() {
        home.findViewById(R.id.contact_fragment_email_button).performClick();
        TestApp.settle();
        assertTrue(shown() instanceof ContactFormFragment);
        // Storage and camera permissions are granted after the form is shown and before any attach
        // button is clicked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    private void send() {
        home.findViewById(R.id.contact_form_fragment_send_button).performClick();
        TestApp.settle();
    }

    /** The user picks a file in the system's document picker, which hands back a readable content uri. */
    private void pickDocument(String name, int size) throws Exception {
        // Clicking attach makes the app start ACTION_OPEN_DOCUMENT for a result; the test waits
        // for that request and answers it.
        home.findViewById(R.id.contact_form_fragment_attach_add_file).performClick();
        ShadowActivity.IntentForResult request = awaitRequest(Intent.ACTION_OPEN_DOCUMENT);
        File file = new File(home.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file holds size zero bytes; only its name and length matter to the checks.
            out.write(new byte[size]);
        }
        // The content uri comes from the FileProvider authority the app declares, which is why
        // setUp clears the provider cache.
        Uri uri = FileProvider.getUriForFile(home, "com.talvarel.clientes.provider", file);
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().setData(uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        TestApp.settle();
    }

    /** The camera app writes its photo to the uri it was given. */
    private void takePhoto() throws Exception {
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Registering an activity for ACTION_IMAGE_CAPTURE lets the capture intent resolve in the
        // shadow package manager; the package and class names are only needed to fill ResolveInfo.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(capture, camera);
        home.findViewById(R.id.contact_form_fragment_attach_add_photo).performClick();
        ShadowActivity.IntentForResult request = awaitRequest(MediaStore.ACTION_IMAGE_CAPTURE);
        // The app passes the uri for the photo in EXTRA_OUTPUT; the test writes a 400x300 JPEG at
        // quality 90 there, as a camera app would.
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Left open: under Robolectric on JDK 17, closing a provider's file descriptor fails (java.io is not opened to it).
        OutputStream out = home.getContentResolver().openOutputStream(output);
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.flush();
        // The result carries no data intent, because the photo is already at the output uri.
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, null);
        TestApp.settle();
    }

    /** The activity the app started for a result with the action (those started before it are passed over). */
    private ShadowActivity.IntentForResult awaitRequest(String action) {
        // A one-element array, because the lambda cannot assign a local; it holds the match once
        // found.
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        assertTrue(action, TestApp.waitFor(() -> {
            // Drains the queue of intents started for a result. Each non-matching one is dropped,
            // and once one matches, the update sets next to null and the loop stops. waitFor
            // repeats this until a match appears, and the assertion names the action if none does.
            for (ShadowActivity.IntentForResult next = shadowOf(home).getNextStartedActivityForResult(); next != null && request[0] == null;
                    next = request[0] == null ? shadowOf(home).getNextStartedActivityForResult() : null) {
                request[0] = action.equals(next.intent.getAction()) ? next : null;
            }
            return request[0] != null;
        }));
        return request[0];
    }

    private String alertText() {
        return ((android.widget.TextView) home.findViewById(R.id.contact_form_fragment_attachment_alert)).getText().toString();
    }

    /**
     * The fragment currently in the home activity's main frame.
     */
    private Object shown() {
        return Screens.shown(home, R.id.home_activity_frame_layout);
    }
}
