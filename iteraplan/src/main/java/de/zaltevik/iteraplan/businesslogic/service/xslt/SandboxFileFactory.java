package de.zaltevik.iteraplan.businesslogic.service.xslt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.io.FileUtils;

import de.zaltevik.iteraplan.businesslogic.service.ReactorScriptConfigService;
import de.zaltevik.iteraplan.common.Logger;
import de.zaltevik.iteraplan.common.error.IteraplanBusinessException;
import de.zaltevik.iteraplan.common.error.IteraplanTechnicalException;

/**
 * Makes the files of a sandbox: a folder that no file may leave. A file's name is a path relative to the sandbox, with
 * or without a leading <code>/</code> (e.g. <code>/reports/a.xsl</code> and <code>reports/a.xsl</code> are the same
 * file); a name leading outside the sandbox (e.g. <code>../a.xsl</code>) is refused.
 */
public class SandboxFileFactory {

  /** The error code of a path outside the sandbox. */
  public static final int     OUTSIDE_SANDBOX = 11003;

  private static final Logger LOGGER          = Logger.getIteraplanLogger(SandboxFileFactory.class);

  private final File          sandboxDir;

  public SandboxFileFactory(File sandboxDir) {
    this.sandboxDir = sandboxDir;
  }

  /**
   * @return the sandbox's file of the given name, which need not exist yet
   * @throws IteraplanBusinessException
   *           ({@value #OUTSIDE_SANDBOX}) if the name leads outside the sandbox
   */
  public SandboxFile createItem(String filename) {
    File file = new File(sandboxDir, filename);
    if (!isFileInsideSandbox(file)) {
      throw new IteraplanBusinessException(OUTSIDE_SANDBOX, new Object[] { filename });
    }
    return new SandboxFile(filename, file);
  }

  /**
   * @return whether the file, with the links and <code>..</code> of its path resolved, is the sandbox or lies in it
   */
  public boolean isFileInsideSandbox(File file) {
    try {
      String sandboxPath = sandboxDir.getCanonicalPath();
      String path = file.getCanonicalPath();
      return path.equals(sandboxPath) || path.startsWith(sandboxPath + File.separator);
    } catch (IOException e) {
      LOGGER.warn("Cannot resolve the path " + file, e);
      return false;
    }
  }

  /**
   * A file in the sandbox, known by the name it was made with.
   */
  public static final class SandboxFile {

    private final String name;
    private final File   realFile;

    private SandboxFile(String name, File realFile) {
      this.name = name;
      this.realFile = realFile;
    }

    /**
     * Writes the content to this file, making its folders where needed; an existing file is replaced.
     */
    public void createFrom(InputStream content) {
      try {
        FileUtils.copyInputStreamToFile(content, realFile);
      } catch (IOException e) {
        throw new IteraplanTechnicalException(e);
      }
    }

    /**
     * Deletes this file (or empty folder), and the configuration of the script of this name where there is one.
     * 
     * @return whether the file was deleted
     */
    public boolean deleteFromSandbox(ReactorScriptConfigService configService) {
      if (configService.findReactorScriptConfigByScriptFileName(name) != null) {
        configService.deleteReactorScriptConfigByScriptFileName(name);
      }
      return realFile.delete();
    }

    /**
     * Copies the content of this file to the stream.
     * 
     * @return whether the file could be read
     */
    public boolean writeContentTo(OutputStream out) {
      try (InputStream in = new FileInputStream(realFile)) {
        in.transferTo(out);
        return true;
      } catch (IOException e) {
        LOGGER.warn("Cannot read " + name, e);
        return false;
      }
    }

    public File getRealFile() {
      return realFile;
    }

    /**
     * @return this file as the source of a transformation, its location known for resolving relative references
     */
    public Source asSource() {
      return new StreamSource(realFile);
    }

    /**
     * @return this file as the result of a transformation: an open stream, which the caller closes
     */
    public StreamResult asResult() {
      try {
        FileUtils.forceMkdirParent(realFile);
        StreamResult result = new StreamResult(new FileOutputStream(realFile));
        result.setSystemId(realFile);
        return result;
      } catch (IOException e) {
        throw new IteraplanTechnicalException(e);
      }
    }
  }
}
