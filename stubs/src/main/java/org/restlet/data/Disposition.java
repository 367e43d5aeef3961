package org.restlet.data;

/**
 * Stand-in for the Restlet API's <code>Disposition</code> (no Restlet jar is available): how a client shows a
 * representation (the <code>Content-Disposition</code> header), e.g. as an attachment with a file name.
 */
public class Disposition {

  public static final String TYPE_ATTACHMENT = "attachment";

  private final String       type;
  private String             filename;

  public Disposition(String type) {
    this.type = type;
  }

  public void setFilename(String filename) {
    this.filename = filename;
  }

  /**
   * @return the header's value, e.g. <code>attachment; filename="result.pdf"</code>
   */
  @Override
  public String toString() {
    return filename == null ? type : type + "; filename=\"" + filename.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
  }
}
