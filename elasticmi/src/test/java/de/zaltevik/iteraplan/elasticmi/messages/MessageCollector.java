/*
 * Collects every message passed to a MessageListener in one list, with each diff message kind
 * stored next to plain messages, so tests can check both order and content.
 */
package de.zaltevik.iteraplan.elasticmi.messages;

import java.util.ArrayList;
import java.util.List;

import de.zaltevik.iteraplan.elasticmi.messages.merge.CreateDiffMessage;
import de.zaltevik.iteraplan.elasticmi.messages.merge.DeleteDiffMessage;
import de.zaltevik.iteraplan.elasticmi.messages.merge.UpdateDiffMessage;

/**
 * A listener for tests that keeps every message it receives, in order.
 */
public class MessageCollector implements MessageListener {

  /**
   * One list for all four overloads keeps the order of arrival across message kinds.
   */
  private final List<Message> messages = new ArrayList<Message>();

  /**
   * Returns the live list, so callers see messages that arrive later and can change it.
   */
  public List<Message> getMessages() {
    return messages;
  }

  @Override
  public void onMessage(Message message) {
    messages.add(message);
  }

  @Override
  public void onMessage(CreateDiffMessage message) {
    messages.add(message);
  }

  @Override
  public void onMessage(UpdateDiffMessage message) {
    messages.add(message);
  }

  @Override
  public void onMessage(DeleteDiffMessage message) {
    messages.add(message);
  }
}
