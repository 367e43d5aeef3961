package de.zaltevik.iteraplan.businesslogic.service.xslt;

import de.zaltevik.iteraplan.businesslogic.service.AttributeTypeService;
import de.zaltevik.iteraplan.businesslogic.service.InitFormHelperService;
import de.zaltevik.iteraplan.businesslogic.service.QueryService;
import de.zaltevik.iteraplan.businesslogic.service.ReactorScriptConfigService;
import de.zaltevik.iteraplan.businesslogic.service.SavedQueryService;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Service that simplifies the use of XSL-Transformation.<br>
 * Note that this service does not make any use of threads.
 */
public interface XslTransformerService {

  /**
   * Saves the given file in the sandbox-directory with the given file name
   * 
   * @param filename
   *          the name of the file under which it shall be saved
   * @param content
   *          the InputStream from which the file to be saved should be read
   * @return a new instance of
   *         {@link de.zaltevik.iteraplan.businesslogic.service.xslt.SandboxFileFactory.SandboxFile}
   *         pointing to the file with the input stream's content being written into it
   */
  SandboxFileFactory.SandboxFile storeInSandbox(String filename, InputStream content);

  /**
   * Removes the given file from the sandbox-directory.
   * 
   * @param filename
   *          the name of the file to be deleted
   * @return whether of not the file has been deleted
   */
  boolean deleteFromSandbox(String filename);

  /**
   * Copies the contents of the file in the sandbox directory into the given OutputStream.
   * 
   * @param filename
   *          the name of the file which contents should be loaded
   * @param out
   *          the OutputStream into which the content of the file should be copied
   * @return whether or not the file has been read successfully
   */
  boolean loadFromSandbox(String filename, OutputStream out);

  /**
   * @param filename
   *          the name of the file in the sandbox
   * @return the File instance that represent the specified file
   */
  File getSandboxFile(String filename);

  /**
   * Get a list of all files from the sandbox directory.
   * 
   * @return a list of filenames sorted by name ignoring their file extension (e.g. "foo.xyz" will sort with the same precedence as "foo.xy")
   */
  List<String> listAllSandboxFilenames();

  /**
   * Get a list of all files from a sandbox directory.
   * 
   * @param dirPath
   *          the path of the directory relative to the base directory
   * @return a list of filenames sorted by name ignoring their file extension (e.g. "foo.xyz" will sort with the same precedence as "foo.xy")
   */
  List<String> listAllSandboxFilenamesOfDirectory(String dirPath);

  /**
   * Get a list only containing the XSL-files of the sandbox directory.
   * 
   * @return a list of filenames sorted by name ignoring their file extension (e.g. "foo.xyz" will sort with the same precedence as "foo.xy")
   */
  List<String> listXslSandboxFilenames();

  /**
   * @return the size of a (file)
   */
  long getSizeByFilename(String filename);

  /**
   * Executes the file denoted by {@code filename} using the exported ecore- and xmi-file as a reference (without validation). The resulting output (report or
   * model modification, depending on the XSL executed) is written to the same sandbox directory.
   * 
   * @param filename
   *          the XSL file that should be executed
   * @param messages
   *          the {@link TransformMessages} that collects all messages of the transformation
   * @return <code>true</code> if and only if the transformation completed successfully
   */
  boolean execute(String filename, TransformMessages messages);

  /**
   * @return whether or not the {@link #execute(String, TransformMessages)}-method is currently running
   */
  boolean isExecutionInProgress();

  /**
   * the folder in which the sandbox is to be located.
   * 
   * @param reactorDirectory
   *          the rootFolder containing all directories
   */
  void setReactorDirectory(File reactorDirectory);

  /**
   * Sets the given ReactorScriptConfigService instance to be used by this instance.
   * 
   * @param reactorScriptConfService
   *          the ReactorScriptConfigService instance
   */
  void setReactorScriptConfigService(ReactorScriptConfigService reactorScriptConfService);

  /**
   * Sets the given SavedQueryService instance to be used by this instance.
   * 
   * @param savedQueryService
   *          the SavedQueryService instance
   */
  void setSavedQueryService(SavedQueryService savedQueryService);

  /**
   * Sets the given QueryService instance to be used by this instance.
   * 
   * @param queryService
   *          the QueryService instance
   */
  void setQueryService(QueryService queryService);

  /**
   * Sets the given InitFormHelperService instance to be used by this instance.
   * 
   * @param initFormHelperService
   *          the InitFormHelperService instance
   */
  void setInitFormHelperService(InitFormHelperService initFormHelperService);

  /**
   * Sets the given AttributeTypeService instance to be used by this instance.
   * 
   * @param attributeTypeService
   *          the AttributeTypeService instance
   */
  void setAttributeTypeService(AttributeTypeService attributeTypeService);
}
