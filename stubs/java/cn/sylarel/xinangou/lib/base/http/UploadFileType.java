// Stand-in for the base library's upload kinds; the backend keeps the kind with the file.
package cn.sylarel.xinangou.lib.base.http;

public enum UploadFileType {
    QUOTE
}
