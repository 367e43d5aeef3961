/*
 * Saxon asks this resolver for a stream for each secondary result document and later hands that
 * result back to close. The resolve method checks the target with the same rule the reading
 * resolver uses, then opens the file, creating any missing parent folders. The close method shuts
 * that stream.
 */
package de.zaltevik.iteraplan.businesslogic.service.xslt;

import java.io.File;
import java.io.IOException;

import javax.xml.transform.Result;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;

import net.sf.saxon.lib.OutputURIResolver;

import org.apache.commons.io.FileUtils;

/**
 * Lets a transformation write further documents (<code>xsl:result-document</code>) only to files inside one folder;
 * references are resolved as by {@link SandboxedURIResolver}, any other is refused.
 */
public class SandboxedOutputURIResolver implements OutputURIResolver {

  private final File directory;

  public SandboxedOutputURIResolver(File directory) {
    this.directory = directory;
  }

  @Override
  public OutputURIResolver newInstance() {
    // The instance holds only the final directory, so this one object can serve every request for
    // a new instance.
    return this;
  }

  @Override
  public Result resolve(String href, String base) throws TransformerException {
    // A null here covers a malformed reference, a scheme other than file, and a path outside the
    // directory once links and .. are resolved.
    File file = SandboxedURIResolver.resolveInside(directory, href, base);
    if (file == null) {
      throw new TransformerException("Writing " + href + " outside the sandbox is refused");
    }
    try {
      StreamResult result = new StreamResult(FileUtils.openOutputStream(file));
      result.setSystemId(file);
      return result;
    } catch (IOException e) {
      throw new TransformerException(e);
    }
  }

  @Override
  public void close(Result result) throws TransformerException {
    try {
      ((StreamResult) result).getOutputStream().close();
    } catch (IOException e) {
      throw new TransformerException(e);
    }
  }
}
