/*
 * Checks that a message's text and the names of atomic data types are looked up in the locale of
 * the current ElasticMiContext at the moment they are read, not when the message is built.
 */
package de.zaltevik.iteraplan.elasticmi.messages;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import de.zaltevik.iteraplan.elasticmi.ElasticMiContext;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.impl.atomic.AtomicDataType;

class LocalizedMiMessageTest {

  /**
   * The context is set through a static setter, so it is reset after each test to keep the locale
   * from reaching other tests.
   */
  @AfterEach
  void clearContext() {
    ElasticMiContext.setCurrentContext(null);
  }

  @Test
  void messagesAndNamesAreReadInTheLocaleOfTheContext() {
    // The argument Server is put into the localized template each time the text is read.
    Message message = new LocalizedMiMessage(Message.Severity.INFO, "de.zaltevik.iteraplan.elasticmi.excelimport.mergeMessage.createDiffMessage", "Server");

    ElasticMiContext.setCurrentContext(new ElasticMiContext(Locale.ENGLISH));
    assertEquals("A new Server is created.", message.getMessage());
    assertEquals("Integer", AtomicDataType.INTEGER.type().getName());

    ElasticMiContext.setCurrentContext(new ElasticMiContext(Locale.GERMAN));
    assertEquals("Ein neues Element vom Typ Server wird angelegt.", message.getMessage());
    assertEquals("Ganzzahl", AtomicDataType.INTEGER.type().getName());
    // DECIMAL still reads as Decimal number under German, while INTEGER becomes Ganzzahl.
    assertEquals("Decimal number", AtomicDataType.DECIMAL.type().getName());
    // An unknown key yields an empty string rather than an exception.
    assertEquals("", MiMessageAccess.getString("no.such.key", Locale.GERMAN));
  }
}
