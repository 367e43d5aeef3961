/*
 * Runs XSL stylesheets stored in a sandbox directory against a freshly exported model, and lists,
 * stores, loads and deletes files in that directory. execute splits the script path into folder
 * and file name and checks that the folder lies inside the sandbox. It then runs any saved queries
 * configured for the script and writes their result ids to numbered XML files. Next it exports the
 * ecore metamodel and xmi model into that folder and applies the stylesheet to the xmi, writing
 * iteraplan.xml. Every sandbox operation builds a SandboxFileFactory on reactorDirectory, so
 * setReactorDirectory must be called before any of them.
 */
package de.zaltevik.iteraplan.businesslogic.service.xslt;

import com.google.common.base.Charsets;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;

import de.zaltevik.iteraplan.businesslogic.exchange.elasticmi.emf.EmfExportService;
import de.zaltevik.iteraplan.businesslogic.exchange.elasticmi.emf.EmfExportServiceImpl;
import de.zaltevik.iteraplan.businesslogic.reports.query.QueryTreeGenerator;
import de.zaltevik.iteraplan.businesslogic.reports.query.node.Node;
import de.zaltevik.iteraplan.businesslogic.reports.query.options.QueryResult;
import de.zaltevik.iteraplan.businesslogic.reports.query.options.TabularReporting.TimeseriesQuery;
import de.zaltevik.iteraplan.businesslogic.reports.query.postprocessing.AbstractPostprocessingStrategy;
import de.zaltevik.iteraplan.businesslogic.service.AttributeTypeService;
import de.zaltevik.iteraplan.businesslogic.service.InitFormHelperService;
import de.zaltevik.iteraplan.businesslogic.service.QueryService;
import de.zaltevik.iteraplan.businesslogic.service.ReactorScriptConfigService;
import de.zaltevik.iteraplan.businesslogic.service.SavedQueryService;
import de.zaltevik.iteraplan.common.Logger;
import de.zaltevik.iteraplan.common.UserContext;
import de.zaltevik.iteraplan.common.error.IteraplanTechnicalException;
import de.zaltevik.iteraplan.model.BuildingBlock;
import de.zaltevik.iteraplan.model.queries.SavedQuery;
import de.zaltevik.iteraplan.model.reactor.ReactorScriptConfig;
import de.zaltevik.iteraplan.model.xml.ReportXML;
import de.zaltevik.iteraplan.model.xml.query.QueryResultXML;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.ErrorListener;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import net.sf.saxon.TransformerFactoryImpl;
import net.sf.saxon.jaxp.TransformerImpl;
import net.sf.saxon.serialize.MessageWarner;

import org.apache.commons.io.IOUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XslTransformerServiceImpl implements XslTransformerService {

  private static final Logger        LOGGER                          = Logger.getIteraplanLogger(XslTransformerServiceImpl.class);

  private static final HelperFunctions        HELPER                         = new HelperFunctions();

  /**
   * Orders files by the natural order of the key HELPER.CI_BASE_FILENAME yields for each; the
   * static HELPER is initialized before this instance field, so it is never null here.
   */
  private final Ordering<File>       BY_CI_BASE_FILENAME             = Ordering.natural().onResultOf(HELPER.CI_BASE_FILENAME);

  /**
   * Package-visible; it is used as the output encoding of every transformer built by
   * getTransformer.
   */
  static final Charset                    CHARSET                         = Charsets.UTF_8;

  /**
   * The model and metamodel files are opened with FileOutputStream on each run, so a new execute
   * overwrites those of the previous run in the same working folder.
   */
  private static final String        DEFAULT_MODEL_FILENAME          = "iteraplan.xmi";

  private static final String        DEFAULT_METAMODEL_FILENAME      = "iteraplan.ecore";

  private static final String        DEFAULT_OUTPUT_FILENAME         = "iteraplan.xml";

  /**
   * Defaults to EmfExportServiceImpl; setXmiExportService replaces it for the export done by
   * execute.
   */
  private EmfExportService              emfExportService                   = new EmfExportServiceImpl();

  /**
   * Sandbox root; it stays null until setReactorDirectory is called, and every sandbox method
   * reads it through getSandboxDir.
   */
  private File                       reactorDirectory;

  private ReactorScriptConfigService reactorScriptConfigService;

  private SavedQueryService          savedQueryService;

  private QueryService               queryService;

  private AttributeTypeService       attributeTypeService;

  private InitFormHelperService      initFormHelperService;

  /**
   * Volatile so that a thread calling isExecutionInProgress sees the value written by the thread
   * running execute without taking the lock.
   */
  private volatile boolean           executionInProgress             = false;

  /**
   * {@inheritDoc}
   */
  public SandboxFileFactory.SandboxFile storeInSandbox(String filename, InputStream content) {
    // The content stream is written into the sandbox item named by filename and the item is
    // returned for further use.
    SandboxFileFactory.SandboxFile sandboxFile = new SandboxFileFactory(getSandboxDir()).createItem(filename);
    sandboxFile.createFrom(content);
    return sandboxFile;
  }

  /**
   * {@inheritDoc}
   */
  public boolean deleteFromSandbox(String filename) {
    SandboxFileFactory.SandboxFile sandboxFile = new SandboxFileFactory(getSandboxDir()).createItem(filename);
    // The config service is handed to the item, so it should be set before files are deleted.
    return sandboxFile.deleteFromSandbox(reactorScriptConfigService);
  }

  /**
   * {@inheritDoc}
   */
  public boolean loadFromSandbox(String filename, OutputStream out) {
    SandboxFileFactory.SandboxFile sandboxFile = new SandboxFileFactory(getSandboxDir()).createItem(filename);
    return sandboxFile.writeContentTo(out);
  }

  /**
   * {@inheritDoc}
   */
  public List<String> listAllSandboxFilenames() {
    // Iterables.transform is a lazy view; Lists.newArrayList copies it into a detached list that
    // keeps the sorted order of getSandboxFiles.
    Iterable<String> sortedFilenames = Iterables.transform(getSandboxFiles(HELPER.ALL_FILES), HELPER.BASE_FILENAME);
    return Lists.newArrayList(sortedFilenames);
  }

  /**
   * {@inheritDoc}
   */
  public List<String> listAllSandboxFilenamesOfDirectory(String dir) {
    // Yields an empty list when dir lies outside the sandbox or is not a folder, because
    // getSandboxFilesOfDirectory checks both first.
    Iterable<String> sortedFilenames = Iterables.transform(getSandboxFilesOfDirectory(HELPER.ALL_FILES, dir),
        HELPER.BASE_FILENAME);
    return Lists.newArrayList(sortedFilenames);
  }

  /**
   * {@inheritDoc}
   */
  public List<String> listXslSandboxFilenames() {
    // Same as listAllSandboxFilenames but filtered by HELPER.ONLY_XSL_FILES before sorting.
    Iterable<String> sortedFilenames = Iterables.transform(getSandboxFiles(HELPER.ONLY_XSL_FILES), HELPER.BASE_FILENAME);
    return Lists.newArrayList(sortedFilenames);
  }

  /**
   * {@inheritDoc}
   */
  public long getSizeByFilename(String filename) {
    // File.length returns 0 for a file that does not exist, so a missing name is reported as size
    // 0 rather than failing.
    return getSandboxFile(filename).length();
  }

  /**
   * Returns at once unless the config lists saved query ids, so the query services are only
   * dereferenced for scripts that have such a list.
   */
  private void executeSavedQueries(ReactorScriptConfig config, String path) {
    if (config == null || config.getSavedQueries() == null || config.getSavedQueries().isEmpty()) {
      return;
    }
    // The list is comma-separated and each entry is trimmed before parsing, e.g. "12, 7" gives ids
    // 12 and 7; a non-numeric entry throws NumberFormatException, which execute does not catch.
    ArrayList<String> queryIdStrings = new ArrayList<String>(Arrays.asList(config.getSavedQueries().split(",")));
    ArrayList<Integer> queryIds = new ArrayList<Integer>();
    for (int i = 0; i < queryIdStrings.size(); i++) {
      // Adding at index i into a list of size i is the same as appending.
      queryIds.add(i, Integer.valueOf(queryIdStrings.get(i).trim()));
    }
    // The counter runs across all saved queries, e.g. a first query with two forms and a second
    // with one produce 1.xml, 2.xml and 3.xml.
    int fileNumber = 1;
    for (int i = 0; i < queryIds.size(); i++) {
      SavedQuery savedQuery = savedQueryService.getSavedQuery(queryIds.get(i));
      ReportXML savedReport = savedQueryService.getSavedReport(savedQuery);
      List<QueryResultXML> queryResultsXml = savedReport.getQueryResults();
      List<QueryResult> queryResults = new ArrayList<QueryResult>();
      for (int j = 0; j < queryResultsXml.size(); j++) {
        // Report entries without query forms produce no result and no output file.
        if (!queryResultsXml.get(j).getQueryForms().isEmpty()) {
          queryResults.add(initFormHelperService.getQueryResult(queryResultsXml.get(j)));
        }
      }
      // One generator per saved query, using the current user's locale.
      QueryTreeGenerator queryTreeGenerator = new QueryTreeGenerator(UserContext.getCurrentLocale(), attributeTypeService);
      for (int j = 0; j < queryResults.size(); j++) {
        Node rootNode = queryTreeGenerator.generateQueryTree(queryResults.get(j).getQueryForms());
        List<AbstractPostprocessingStrategy<? extends BuildingBlock>> strategies = queryResults.get(j).getSelectedPostProcessingStrategies();
        // Narrows the wildcard strategy list so it can be passed to evaluateQueryTree.
        List<AbstractPostprocessingStrategy<BuildingBlock>> postProcStrategies = queryService.disposeOfWildcard(strategies,
            BuildingBlock.class);
        TimeseriesQuery timeseriesQuery = queryResults.get(j).getTimeseriesQuery();
        List<BuildingBlock> buildingBlocks = queryService.evaluateQueryTree(rootNode, timeseriesQuery, postProcStrategies);
        // The boolean result is ignored; a failed write is only logged and numbering continues.
        writeIdsToXml(getIdsFromBuildingBlocks(buildingBlocks), path, fileNumber);
        fileNumber++;
      }
    }

  }

  /**
   * Writes ids as an <ids> root with one <id> child per entry in list order, e.g. [12, 7] gives
   * <ids><id>12</id><id>7</id></ids>; an empty list gives just the root. Returns true only after
   * the file is written.
   */
  private boolean writeIdsToXml(List<Integer> ids, String path, int fileNumber) {
    boolean success = false;
    try {
      DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
      DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

      // root element
      Document doc = docBuilder.newDocument();
      Element rootNode = doc.createElement("ids");
      doc.appendChild(rootNode);

      for (int i = 0; i < ids.size(); i++) {
        Element idElement = doc.createElement("id");
        idElement.appendChild(doc.createTextNode(ids.get(i).toString()));
        rootNode.appendChild(idElement);
      }

      // A plain identity transformer, used only to serialize the DOM to the file.
      TransformerFactory transformerFactory = TransformerFactory.newInstance();
      Transformer transformer = transformerFactory.newTransformer();
      DOMSource source = new DOMSource(doc);
      // The file is named by its number inside path, e.g. 3.xml; the stream is closed in the
      // finally below even when transform fails.
      FileOutputStream fileOutputStream = new FileOutputStream(path + File.separator + fileNumber + ".xml");
      try {
        StreamResult result = new StreamResult(fileOutputStream);
        transformer.transform(source, result);
      } finally {
        IOUtils.closeQuietly(fileOutputStream);
      }
      success = true;
    } catch (ParserConfigurationException pce) {
      LOGGER.warn("ParserConfigurationException", pce);
      pce.printStackTrace();
    } catch (TransformerException tfe) {
      LOGGER.warn("TransformerException", tfe);
    } catch (FileNotFoundException fnfe) {
      LOGGER.warn("Xml file cannot be created", fnfe);
    }
    return success;
  }

  /**
   * Keeps the order of the building blocks, so the written ids follow the query result order.
   */
  private List<Integer> getIdsFromBuildingBlocks(List<BuildingBlock> buildingBlocks) {
    List<Integer> buildingBlockIds = new ArrayList<Integer>();
    for (int i = 0; i < buildingBlocks.size(); i++) {
      buildingBlockIds.add(buildingBlocks.get(i).getId());
    }
    return buildingBlockIds;
  }

  /**
   * {@inheritDoc}
   */
  public synchronized boolean execute(String xslFilePath, TransformMessages messages) {
    // execute is synchronized, so calls on one instance run one at a time; the flag lets other
    // threads see that one is running.
    executionInProgress = true;
    TransformationErrorMessagesCollector msgCollector = new TransformationErrorMessagesCollector();
    // Starts as an empty StreamResult so the finally block can close it even when the method
    // leaves before the real target is assigned; its writer and stream are then null, which
    // closeQuietly ignores.
    StreamResult target = new StreamResult();
    try {
      String path = "";
      String xslFilename = "";
      // Splits on the last slash, e.g. "/reports/run.xsl" gives path "/reports" and name
      // "run.xsl"; "run.xsl" gives an empty path.
      int splitIndex = xslFilePath.lastIndexOf('/');
      if (splitIndex != -1) {
        path = xslFilePath.substring(0, splitIndex);
        xslFilename = xslFilePath.substring(splitIndex + 1, xslFilePath.length());
      } else {
        xslFilename = xslFilePath;
      }
      SandboxFileFactory factory = new SandboxFileFactory(getSandboxDir());
      // The path is appended as is, keeping its leading slash, e.g. sandbox dir plus "/reports".
      String workingPath = getSandboxDir().getPath() + path;
      File workingDir = new File(workingPath);
      // The folder check comes before any file is written; outside the sandbox only a message is
      // added and false is returned.
      if (factory.isFileInsideSandbox(workingDir)) {
        factory = new SandboxFileFactory(workingDir);
        // The config is looked up by the full script path, not by the bare file name.
        ReactorScriptConfig config = reactorScriptConfigService.findReactorScriptConfigByScriptFileName(xslFilePath);
        executeSavedQueries(config, workingPath);
        SandboxFileFactory.SandboxFile xmiItem = factory.createItem(DEFAULT_MODEL_FILENAME);
        SandboxFileFactory.SandboxFile ecoreItem = factory.createItem(DEFAULT_METAMODEL_FILENAME);
        // Export runs before the xmi is opened as a source, so the transformation reads the model
        // just written.
        exportXmiTo(ecoreItem.getRealFile(), xmiItem.getRealFile(), messages);
        Source xmiSource = xmiItem.asSource();
        // Assigned here so the finally block closes the real output.
        target = factory.createItem(DEFAULT_OUTPUT_FILENAME).asResult();

        SandboxFileFactory.SandboxFile xslItem = factory.createItem(xslFilename);
        Source xslSource = xslItem.asSource();
        Transformer transformer = getTransformer(xslSource, msgCollector, workingDir);

        transformer.transform(xmiSource, target);
        return true;
      } else {
        messages.add("Path is not in sandbox directory");
      }
      return false;
    } catch (TransformerException e) {
      collectTransformerException(msgCollector, e);
      LOGGER.error(e);
      return false;
    } finally {
      // On every exit path the flag is reset, collected messages are appended to the caller's
      // messages and the output is closed.
      executionInProgress = false;
      messages.addAll(msgCollector.asList());
      IOUtils.closeQuietly(target.getWriter());
      IOUtils.closeQuietly(target.getOutputStream());
    }
  }

  /**
   * Exports the model to two files: One for the ecore metamodel and one for the xmi model.
   */
  private void exportXmiTo(File metamodelDestination, File modelDestination, TransformMessages messages) {
    // Both streams are opened before any serialization; if the second cannot be opened the first
    // is closed before the exception is thrown.
    OutputStream metamodelOut;
    try {
      metamodelOut = new FileOutputStream(metamodelDestination);
    } catch (FileNotFoundException e1) {
      throw new IteraplanTechnicalException(e1);
    }

    OutputStream modelOut;
    try {
      modelOut = new FileOutputStream(modelDestination);
    } catch (FileNotFoundException e) {
      IOUtils.closeQuietly(metamodelOut);
      throw new IteraplanTechnicalException(e);
    }

    try {
      emfExportService.serializeMetamodel(metamodelOut);
    } catch (IOException e) {
      messages.add(e.getMessage());
      IOUtils.closeQuietly(modelOut);
      throw new IteraplanTechnicalException(e);
    } finally {
      IOUtils.closeQuietly(metamodelOut);
    }

    try {
      emfExportService.serializeModel(modelOut);
    } catch (IOException e) {
      messages.add(e.getMessage());
      throw new IteraplanTechnicalException(e);
    } finally {
      IOUtils.closeQuietly(modelOut);
    }
  }

  /**
   * The resolvers are built on the working folder when it lies inside the sandbox, otherwise on
   * the sandbox root.
   */
  private Transformer getTransformer(Source xslSource, ErrorListener errorListener, File workingDir) {
    TransformerFactoryImpl impl = new TransformerFactoryImpl();
    File currentDir;
    if(!new SandboxFileFactory(getSandboxDir()).isFileInsideSandbox(workingDir)){
      currentDir = getSandboxDir();
    }else{
      currentDir = workingDir;
    }
    impl.setURIResolver(new SandboxedURIResolver(currentDir, errorListener));
    impl.setErrorListener(errorListener);
    // Saxon reads this attribute as the resolver for secondary result documents, set to the same
    // folder as the input resolver.
    impl.setAttribute("http://saxon.sf.net/feature/outputURIResolver", new SandboxedOutputURIResolver(currentDir));

    Transformer transformer = null;
    try {
      // A stylesheet that fails to compile is wrapped in a runtime exception, so it bypasses
      // execute's TransformerException handling.
      transformer = impl.newTransformer(xslSource);
    } catch (TransformerConfigurationException e) {
      throw new IteraplanTechnicalException(e);
    }

    transformer.setOutputProperty(OutputKeys.ENCODING, CHARSET.name());

    transformer.setOutputProperty(OutputKeys.INDENT, "yes");
    // shorten output by omitting the XML declaration
    transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");

    // The cast is needed to reach Saxon's controller; since the factory is Saxon's, any other
    // class is treated as a setup error.
    if (transformer instanceof TransformerImpl) {
      TransformerImpl saxonImpl = (TransformerImpl) transformer;
      // warn on xsl:message calls
      saxonImpl.getUnderlyingController().setMessageEmitter(new MessageWarner());
    } else {
      throw new IllegalStateException("Transformer is not the right implementation!");
    }
    return transformer;
  }

  /**
   * Protected, so a subclass can supply a different root; all sandbox operations go through it.
   */
  protected File getSandboxDir() {
    return reactorDirectory;
  }

  private List<File> getSandboxFiles(FilenameFilter filter) {
    List<File> sandboxList = Arrays.asList(getSandboxDir().listFiles(filter));
    // sortedCopy returns a new sorted list and leaves the listed array unchanged.
    return BY_CI_BASE_FILENAME.sortedCopy(sandboxList);
  }

  private List<File> getSandboxFilesOfDirectory(FilenameFilter filter, String dirPath) {
    // The directory is checked against the sandbox before listing, so a path such as "../other"
    // yields an empty list instead of foreign files, as does a path that is no folder.
    File dir = new File(getSandboxDir().getAbsolutePath() + File.separator + dirPath);
    if (!new SandboxFileFactory(getSandboxDir()).isFileInsideSandbox(dir) || !dir.isDirectory()) {
      return new ArrayList<File>();
    }
    List<File> sandboxList = Arrays.asList(dir.listFiles(filter));
    return BY_CI_BASE_FILENAME.sortedCopy(sandboxList);
  }

  /**
   * {@inheritDoc}
   */
  public void setReactorDirectory(File reactorDirectory) {
    this.reactorDirectory = reactorDirectory;
  }

  /**
   * Sets the given {@link EmfExportService} to be used by this instance.
   */
  public void setXmiExportService(EmfExportService xmiExportService) {
    this.emfExportService = xmiExportService;
  }

  /**
   * Hands an exception to the listener as an error; if the listener rethrows, it is wrapped in a
   * runtime exception.
   */
  private static void collectTransformerException(ErrorListener errorListener, TransformerException tex) {
    try {
      errorListener.error(tex);
    } catch (TransformerException e) {
      throw new IteraplanTechnicalException(e);
    }
  }

  /**
   * {@inheritDoc}
   */
  public File getSandboxFile(String filename) {
    // Resolves the name through the sandbox item, so it follows the same naming rules as
    // storeInSandbox.
    SandboxFileFactory.SandboxFile sandboxFile = new SandboxFileFactory(getSandboxDir()).createItem(filename);
    return sandboxFile.getRealFile();
  }

  /**
   * Not synchronized, so callers can poll while execute holds the lock without blocking.
   */
  public boolean isExecutionInProgress() {
    return executionInProgress;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setReactorScriptConfigService(ReactorScriptConfigService reactorScriptConfService) {
    // The service setters store references without null checks; the config service is dereferenced
    // on each execute whose folder lies in the sandbox.
    this.reactorScriptConfigService = reactorScriptConfService;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setSavedQueryService(SavedQueryService savedQueryService) {
    this.savedQueryService = savedQueryService;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setQueryService(QueryService queryService) {
    this.queryService = queryService;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setInitFormHelperService(InitFormHelperService initFormHelperService) {
    this.initFormHelperService = initFormHelperService;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setAttributeTypeService(AttributeTypeService attributeTypeService) {
    this.attributeTypeService = attributeTypeService;
  }
}
