/*
 * Runs MailUtil.sendSmtp against a real SMTP server started in-process on a loopback port that
 * demands STARTTLS and a login. The server hands each accepted message to this class's deliver
 * method, which parses it and files it by recipient in a static map. The tests build an SmtpParam,
 * send, then read back the parsed messages to check headers, recipients, body and attachments, or
 * check which exception a bad password or address causes.
 */
package io.github.syvitia.mail;

import static org.junit.Assert.*;

import java.io.*;
import java.util.*;

import javax.mail.*;
import javax.mail.internet.*;
import javax.net.ssl.SSLContext;

import org.junit.*;
import org.subethamail.smtp.auth.*;
import org.subethamail.smtp.helper.SimpleMessageListener;
import org.subethamail.smtp.server.SMTPServer;

public class MailUtilTest implements SimpleMessageListener {

    /**
     * Static because the server gets its own MailUtilTest instance as listener, separate from the
     * ones JUnit creates; the map is never cleared, so a later delivery to the same recipient
     * replaces the earlier one.
     */
    private static final Map<String, MimeMessage> deliveries = new HashMap<>();
    private static SMTPServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Both stores point at the same PKCS12 file, so the server presents its certificate and
        // the client side trusts it; these properties must be set before SSLContext.getDefault is
        // first called below, since it reads them.
        for (String store : new String[] {"keyStore", "trustStore"}) {
            System.setProperty("javax.net.ssl." + store, "src/test/resources/smtp.p12");
            System.setProperty("javax.net.ssl." + store + "Password", "changeit");
        }
        // Port 0 lets the system pick a free port, read back later through getPortAllocated.
        server = SMTPServer.port(0).bindAddress(java.net.InetAddress.getLoopbackAddress())
                .enableTLS().requireTLS().requireAuth().startTlsSocketFactory(SSLContext.getDefault())
                .authenticationHandlerFactory(new EasyAuthenticationHandlerFactory((username, password, context) -> {
                    // Any other username or password makes the login fail.
                    if (!username.equals("user@example.com") || !password.equals("secret")) {
                        throw new LoginFailedException();
                    }
                }))
                .simpleMessageListener(new MailUtilTest()).build();
        server.start();
    }

    /**
     * Accepting every recipient lets the tests use any address.
     */
    public boolean accept(String from, String recipient) {
        return true;
    }

    public void deliver(String from, String recipient, InputStream data) throws IOException {
        try {
            // A null session is enough to parse the raw message stream.
            deliveries.put(recipient, new MimeMessage(null, data));
        } catch (MessagingException e) {
            throw new IOException(e);
        }
    }

    private static SmtpParam param() {
        SmtpParam param = new SmtpParam();
        param.setHost("localhost");
        param.setPort("" + server.getPortAllocated());
        param.setUsername("user@example.com");
        param.setPassword("secret");
        param.setMailTo("to1@example.com, to2@example.com");
        param.setSubject("Grüße ✓");
        param.setContent("<p>Hello</p>");
        return param;
    }

    @Test
    public void sendsHtmlMailToEveryRecipient() throws Exception {
        SmtpParam param = param();
        param.setMailCc("cc@example.com");
        param.setMailBcc("bcc@example.com");
        MailUtil.sendSmtp(param);
        // One delivery each for to1, to2, cc and bcc.
        assertEquals(4, deliveries.size());
        MimeMessage message = deliveries.get("bcc@example.com");
        assertEquals("user@example.com", message.getHeader("From", ","));
        assertEquals("to1@example.com, to2@example.com", message.getHeader("To", ","));
        assertEquals("cc@example.com", message.getHeader("Cc", ","));
        // The bcc recipient receives the message, yet no Bcc header is left in it.
        assertNull(message.getHeader("Bcc"));
        assertEquals("Grüße ✓", message.getSubject());
        // Part 0 of the multipart content is the HTML body.
        BodyPart body = ((Multipart) message.getContent()).getBodyPart(0);
        assertTrue(body.isMimeType("text/html"));
        assertEquals("<p>Hello</p>", body.getContent());
    }

    @Test
    public void usesMailFromAndSkipsEmptyCcOrFails() throws Exception {
        SmtpParam param = param();
        param.setMailFrom("sender@example.com");
        param.setMailCc("");
        MailUtil.sendSmtp(param);
        MimeMessage message = deliveries.get("to2@example.com");
        assertEquals("sender@example.com", message.getHeader("From", ","));
        assertNull(message.getHeader("Cc"));
        param.setPassword("wrong");
        RuntimeException e = assertThrows(RuntimeException.class, () -> MailUtil.sendSmtp(param));
        assertTrue(e.getCause() instanceof AuthenticationFailedException);
        // The password is still wrong here, so getting an AddressException means the addresses
        // must be parsed before any login is tried.
        param.setMailTo("to1@example.com, <broken");
        e = assertThrows(RuntimeException.class, () -> MailUtil.sendSmtp(param));
        assertTrue(e.getCause() instanceof AddressException);
    }

    @Test
    public void attachesFilesInOrderWithGuessedTypes() throws Exception {
        String[] names = {"notes.txt", "logo.png", "data.unknownext"};
        String[] types = {"text/plain", "image/png", "application/octet-stream"};
        SmtpParam param = param();
        param.setAttachmentList(new ArrayList<>());
        for (String name : names) {
            Attachment attachment = new Attachment();
            attachment.setFileName(name);
            // The content differs per file, so each part's bytes can be matched exactly.
            attachment.setBytes((name + "\0").getBytes());
            param.getAttachmentList().add(attachment);
        }
        MailUtil.sendSmtp(param);
        Multipart multipart = (Multipart) deliveries.get("to1@example.com").getContent();
        for (int i = 0; i < names.length; i++) {
            // Offset by one because part 0 is the HTML body.
            BodyPart part = multipart.getBodyPart(i + 1);
            assertEquals(names[i], part.getFileName());
            assertTrue(part.isMimeType(types[i]));
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            part.getDataHandler().writeTo(bytes);
            assertEquals(names[i] + "\0", bytes.toString());
        }
    }
}
