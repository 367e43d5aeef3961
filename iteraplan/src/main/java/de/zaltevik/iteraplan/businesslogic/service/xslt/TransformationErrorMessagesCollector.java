package de.zaltevik.iteraplan.businesslogic.service.xslt;

import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.TransformerException;

/**
 * Collects the warnings (among them the texts of <code>xsl:message</code>), errors and fatal errors of a
 * transformation as messages with their location. It throws none of them, so the transformation goes on as far as the
 * processor can.
 */
public class TransformationErrorMessagesCollector implements ErrorListener {

  private final List<String> messages = new ArrayList<String>();

  @Override
  public void warning(TransformerException exception) {
    messages.add(exception.getMessageAndLocation());
  }

  @Override
  public void error(TransformerException exception) {
    messages.add(exception.getMessageAndLocation());
  }

  @Override
  public void fatalError(TransformerException exception) {
    messages.add(exception.getMessageAndLocation());
  }

  /**
   * @return the messages collected so far
   */
  public List<String> asList() {
    return messages;
  }
}
