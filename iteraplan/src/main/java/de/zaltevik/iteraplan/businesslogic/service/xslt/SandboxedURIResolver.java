package de.zaltevik.iteraplan.businesslogic.service.xslt;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamSource;

/**
 * Lets a transformation read (<code>document()</code>, <code>xsl:include</code>, <code>xsl:import</code>) only the files
 * inside one folder. A relative reference is resolved against the base of the referring document, or against the
 * folder where there is none; any other reference is refused with an error, which the error listener also gets.
 */
public class SandboxedURIResolver implements URIResolver {

  private final File          directory;
  private final ErrorListener errorListener;

  public SandboxedURIResolver(File directory, ErrorListener errorListener) {
    this.directory = directory;
    this.errorListener = errorListener;
  }

  @Override
  public Source resolve(String href, String base) throws TransformerException {
    File file = resolveInside(directory, href, base);
    if (file == null) {
      TransformerException refusal = new TransformerException("Reading " + href + " outside the sandbox is refused");
      errorListener.warning(refusal);
      throw refusal;
    }
    return new StreamSource(file);
  }

  /**
   * @return the file the reference leads to, or null if it is no file inside the directory
   */
  static File resolveInside(File directory, String href, String base) {
    try {
      URI baseUri = base == null || base.isEmpty() ? directory.getAbsoluteFile().toURI() : new URI(base);
      URI uri = baseUri.resolve(new URI(null, null, href, null));
      if (!"file".equals(uri.getScheme())) {
        return null;
      }
      File file = new File(uri);
      return new SandboxFileFactory(directory).isFileInsideSandbox(file) ? file : null;
    } catch (URISyntaxException | IllegalArgumentException e) {
      return null;
    }
  }
}
