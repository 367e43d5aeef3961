package de.zaltevik.iteraplan.businesslogic.service.xslt;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

import org.apache.commons.io.FilenameUtils;

import com.google.common.base.Function;

/**
 * The functions and filters that list and sort the files of the Reactor sandbox.
 */
public class HelperFunctions {

  /** A file's name without its extension, in lower case: the key the listings are sorted by. */
  public final Function<File, String> CI_BASE_FILENAME = file -> FilenameUtils.getBaseName(file.getName()).toLowerCase(Locale.ROOT);

  /** A file's name, without its folders. */
  public final Function<File, String> BASE_FILENAME    = file -> file.getName();

  /** Accepts every file and folder. */
  public final FilenameFilter         ALL_FILES        = (dir, name) -> true;

  /** Accepts the XSL scripts: the files ending in <code>.xsl</code> or <code>.xslt</code>, in any case. */
  public final FilenameFilter         ONLY_XSL_FILES   = (dir, name) -> "xsl".equalsIgnoreCase(FilenameUtils.getExtension(name))
                                                           || "xslt".equalsIgnoreCase(FilenameUtils.getExtension(name));
}
