/*
 * Holds one file to attach to a mail: the name it is given in the message and its raw content.
 */
package io.github.syvitia.mail;

public class Attachment {

    private String fileName;
    private byte[] bytes;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }
}
