package unnamed;

import java.io.File;

/**
 * One file part of a multipart upload (ApiClient.getWithFiles): the form field name, the file,
 * and an optional listener for the upload progress.
 */
public class BankCard {

    private String fieldName;
    private File file;
    private ProgressListener progressListener;

    public BankCard() {
    }

    public BankCard(String fieldName, File file, ProgressListener progressListener) {
        this.fieldName = fieldName;
        this.file = file;
        this.progressListener = progressListener;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public ProgressListener getProgressListener() {
        return progressListener;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }
}
