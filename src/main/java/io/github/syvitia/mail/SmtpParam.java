/*
 * Carries everything one SMTP send needs: server address, login, envelope and header addresses,
 * subject, HTML body and attachments. The tests fill it and pass it to MailUtil.sendSmtp, which
 * reads all its fields.
 */
package io.github.syvitia.mail;

import java.util.List;

public class SmtpParam {

    private String host;
    /**
     * Kept as text; the tests fill it from the test server's allocated port number.
     */
    private String port;
    private String username;
    private String password;
    /**
     * When left unset, the tests expect the From header to be the username instead.
     */
    private String mailFrom;
    /**
     * The tests give two addresses separated by a comma and a space, and each one gets its own
     * delivery.
     */
    private String mailTo;
    /**
     * An empty string yields no Cc header at all, per the tests.
     */
    private String mailCc;
    private String mailBcc;
    private String subject;
    /**
     * Sent as the first, text/html part of a multipart message.
     */
    private String content;
    /**
     * Attachments follow the body part in list order, each typed from its file name's extension.
     */
    private List<Attachment> attachmentList;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMailFrom() {
        return mailFrom;
    }

    public void setMailFrom(String mailFrom) {
        this.mailFrom = mailFrom;
    }

    public String getMailTo() {
        return mailTo;
    }

    public void setMailTo(String mailTo) {
        this.mailTo = mailTo;
    }

    public String getMailCc() {
        return mailCc;
    }

    public void setMailCc(String mailCc) {
        this.mailCc = mailCc;
    }

    public String getMailBcc() {
        return mailBcc;
    }

    public void setMailBcc(String mailBcc) {
        this.mailBcc = mailBcc;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<Attachment> getAttachmentList() {
        return attachmentList;
    }

    public void setAttachmentList(List<Attachment> attachmentList) {
        this.attachmentList = attachmentList;
    }
}
