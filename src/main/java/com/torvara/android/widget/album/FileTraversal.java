/*
 * A Parcelable holder for a folder name and its file paths, so it can go into an Intent or Bundle.
 * Both fields are public and mutable.
 */
package com.torvara.android.widget.album;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** A photo folder of the device: its name and the paths of its pictures. Passed between the album screens. */
public class FileTraversal implements Parcelable {

    public String folderName;

    public List<String> filePaths = new ArrayList<String>();

    public FileTraversal() {
    }

    protected FileTraversal(Parcel in) {
        folderName = in.readString();
        // Fields are read in the order writeToParcel writes them: name, then list. The field
        // initializer has already created the list that readStringList fills.
        in.readStringList(filePaths);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(folderName);
        // This order must match the Parcel constructor.
        dest.writeStringList(filePaths);
    }

    public static final Creator<FileTraversal> CREATOR = new Creator<FileTraversal>() {
        @Override
        public FileTraversal createFromParcel(Parcel in) {
            return new FileTraversal(in);
        }

        @Override
        public FileTraversal[] newArray(int size) {
            return new FileTraversal[size];
        }
    };
}
