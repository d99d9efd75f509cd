/*
 * Runs the Contact engine after logging in and selecting contract 100001 in setUp. It reads the
 * full and main FAQ lists and posts a question with a file attachment written to the cache
 * directory. The maintenance test checks that a call made in maintenance mode fails with
 * ContactException and starts MaintenanceActivity asynchronously, carrying the backend's message
 * in its extras.
 */
package com.talvarel.tuoficinaonline.core.contact;

import android.content.Intent;

import com.talvarel.tuoficinaonline.TestApp;
import com.talvarel.tuoficinaonline.core.auth.Auth;
import com.talvarel.tuoficinaonline.core.contract.Contract;
import com.talvarel.tuoficinaonline.domain.model.AttachmentData;
import com.talvarel.tuoficinaonline.domain.model.AttachmentTypeData;
import com.talvarel.tuoficinaonline.ui.feats.maintenance.MaintenanceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import backend.Backend;

import static com.talvarel.tuoficinaonline.instrument.InjectorKt.inject;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Contact engine against the stand-in backend: FAQs, a question with an attachment, and maintenance. */
@RunWith(RobolectricTestRunner.class)
public class ContactEngineTest {

    private Contact contact;

    @Before
    public void setUp() throws Exception {
        TestApp.start();
        // Contact calls run for the current contract, so setUp logs in, loads the list and selects
        // one before injecting Contact.
        inject(Auth.class).access("12345678Z", "Clave123", false);
        inject(Contract.class).getContracts();
        inject(Contract.class).getContract("100001");
        contact = inject(Contact.class);
    }

    @Test
    public void faqsAreReadAndAQuestionIsPosted() throws Exception {
        // There are six FAQs in all, and four of them are marked main.
        assertEquals(6, contact.retrieveFaqs().size());
        assertEquals(4, contact.retrieveMainFaqs().size());
        // FAQ answers keep their HTML markup as sent.
        assertTrue(contact.retrieveMainFaqs().get(0).answer.contains("<b>Facturas</b>"));

        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "contador.jpg");
        // The file exists only so that its path and its length can go into the AttachmentData
        // below.
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0});
        // Passes as long as posting does not throw. The attachment length is the real file size of
        // 4 bytes.
        contact.postQuestion("Lectura", "Adjunto la foto del contador.", Collections.singletonList(
                new AttachmentData(AttachmentTypeData.JPG, photo.getPath(), "contador", "contador.jpg", "image/jpeg", photo.length())));
    }

    @Test
    public void maintenanceFailsTheCallAndOpensTheMaintenanceScreen() {
        Backend.setMaintenance(true);
        // In maintenance mode the call fails with ContactException, and the screen change follows
        // asynchronously, so the test polls below.
        assertThrows(ContactException.class, contact::retrieveFaqs);
        TestApp.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MaintenanceActivity.class.getName(), next.getComponent().getClassName());
        // The maintenance message reaches the started activity through its extras.
        assertTrue(next.getExtras().toString().contains("Estamos mejorando el servicio"));
    }
}
