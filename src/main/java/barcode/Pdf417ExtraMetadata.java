/*
 * Mutable holder for the extra fields of a PDF417 macro segment, such as file id, segment index
 * and count, sender, addressee, checksum and timestamp. Only the file id and the last-segment flag
 * can be read back; the other fields are only set.
 */
package barcode;

public final class Pdf417ExtraMetadata {
    /**
     * The numeric fields that start at -1 keep that value until their setter is called.
     */
    private int fileSize = -1;
    private String fileId;
    private boolean lastSegment;
    private String sender;
    private String addressee;
    private int[] optionalData;
    private int segmentIndex;
    private String fileName;
    private int segmentCount = -1;
    private long timestamp = -1;
    private long checksum = -1;

    public String getFileId() {
        return this.fileId;
    }

    public boolean isLastSegment() {
        return this.lastSegment;
    }

    public void setAddressee(String addressee) {
        this.addressee = addressee;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setLastSegment(boolean lastSegment) {
        this.lastSegment = lastSegment;
    }

    public void setOptionalData(int[] optionalData) {
        this.optionalData = optionalData;
    }

    public void setSegmentCount(int segmentCount) {
        this.segmentCount = segmentCount;
    }

    public void setSegmentIndex(int segmentIndex) {
        this.segmentIndex = segmentIndex;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setChecksum(long checksum) {
        this.checksum = checksum;
    }
}
