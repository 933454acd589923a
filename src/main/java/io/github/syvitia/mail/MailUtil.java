/*
 * Sends one HTML email over SMTP with login and STARTTLS required, built from an SmtpParam.
 * sendSmtp configures a session whose authenticator supplies the username and password, then sets
 * the sender, recipients and subject. The body comes from getMultipart, which puts the HTML text
 * first and adds one part per attachment. Any MessagingException is rethrown wrapped in an
 * unchecked RuntimeException.
 */
package io.github.syvitia.mail;

import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileTypeMap;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

public class MailUtil {

    public static void sendSmtp(SmtpParam param) {
        try {
            Properties properties = new Properties();
            properties.put("mail.debug", "false");
            properties.put("mail.smtp.host", param.getHost());
            properties.put("mail.smtp.port", param.getPort());
            properties.put("mail.smtp.auth", "true");//启用SMTP身份验证
            properties.put("mail.smtp.starttls.enable", "true");//告诉客户端启用STARTTLS
            properties.put("mail.smtp.starttls.required", "true");//服务器不支持STARTTLS时不使用明文发送


            // The session calls this authenticator when the transport connects, so the credentials
            // are read from param at send time.
            Session session = Session.getInstance(properties, new Authenticator() {
                @Override
                protected PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(param.getUsername(), param.getPassword());
                }
            });

            //Create a default MimeMessage object.
            MimeMessage message = new MimeMessage(session);
            message.addHeader("Content-type", "text/HTML; charset=UTF-8");
            message.addHeader("Content-Transfer-Encoding", "8bit");
            message.addHeader("format", "flowed");
            message.setSentDate(new Date());

            // A null mailFrom falls back to the login username, but an empty string is not null
            // and is used as given.
            message.setFrom(new InternetAddress(param.getMailFrom() != null ? param.getMailFrom() : param.getUsername()));
            message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(param.getMailTo()));
            // CC and BCC are set only for non-empty values, so blank fields add no header.
            if (hasLength(param.getMailCc())) {
                message.setRecipients(Message.RecipientType.CC, InternetAddress.parse(param.getMailCc()));
            }
            if (hasLength(param.getMailBcc())) {
                message.setRecipients(Message.RecipientType.BCC, InternetAddress.parse(param.getMailBcc()));
            }

            message.setSubject(param.getSubject(), "UTF-8");
            message.setContent(getMultipart(param));

            // Connects using the session properties above and authenticates through the
            // authenticator before sending.
            Transport.send(message);
        } catch (MessagingException e) {
            throw new RuntimeException(e);
        }
    }

    private static Multipart getMultipart(SmtpParam request) throws MessagingException {
        Multipart multipart = new MimeMultipart();

        MimeBodyPart mbp = new MimeBodyPart();
        mbp.setContent(request.getContent(), "text/HTML; charset=UTF-8");
        multipart.addBodyPart(mbp);

        // A null attachment list sends only the HTML part.
        if (request.getAttachmentList() != null) {
            for (Attachment attachment : request.getAttachmentList()) {
                MimeBodyPart mbp_attachment = new MimeBodyPart();
                // The MIME type is guessed from the file name's extension, so a name without a
                // known extension gets a generic binary type.
                String contentType = FileTypeMap.getDefaultFileTypeMap().getContentType(attachment.getFileName());
                DataSource dataSource = new ByteArrayDataSource(attachment.getBytes(), contentType);
                mbp_attachment.setDataHandler(new DataHandler(dataSource));
                mbp_attachment.setFileName(attachment.getFileName());
                multipart.addBodyPart(mbp_attachment);
            }
        }

        return multipart;
    }

    /**
     * A string of spaces counts as having length.
     */
    private static boolean hasLength(String str) {
        return str != null && !str.isEmpty();
    }
}
