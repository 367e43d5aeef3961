/*
 * Receives client-side log entries posted as JSON and writes each one to the server log. doPost
 * reads the body only when the Content-Type contains application/json. It parses the body with a
 * Gson instance whose MessagesAdapter lets the message field be either a single value or an array,
 * then hands each LogData to doLog. doLog picks the level, and formatLogMessage builds one text
 * block per entry from the messages, timestamp, URL and exception. Apart from its static
 * constants, the servlet keeps no state between requests.
 */
package de.zaltevik.iteraplan.presentation;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import de.zaltevik.iteraplan.common.Logger;
import de.zaltevik.iteraplan.common.LoggingCategory;

import java.io.BufferedReader;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class NCLogServlet extends HttpServlet {

  private static final long   serialVersionUID = 1L;

  private static final Logger LOGGER           = Logger.getIteraplanLogger(NCLogServlet.class);

  private static final String SPACE            = " ";
  private static final String TAB              = "\t";
  private static final String CRLF             = "\r\n";

  /**
   * Writes json encoded client side logging data to the server log.
   */
  @Override
  public void doPost(HttpServletRequest req, HttpServletResponse resp) {
    // Starts empty so that a request without a JSON content type, or one whose body cannot be
    // read, reaches the loop below and logs nothing.
    List<LogData> logDataList = new ArrayList<LogData>();
    
    String contentType = req.getHeader("Content-Type");
    if(contentType != null && contentType.contains("application/json")) {
      
      BufferedReader reader = null;
      try {
        reader = req.getReader();
        
        // A new Gson is built per request. The List<LogData> type lets Gson fill the LogData
        // fields by reflection and use the registered MessagesAdapter for each message field.
        Gson gson =  createGson();
        logDataList =  gson.fromJson(reader, getLogDataListType());
        
      } catch (IOException e) {
        e.printStackTrace();
      } finally {
        // closeQuietly ignores a null reader, so this also works when getReader itself threw.
        IOUtils.closeQuietly(reader);
      }
      
    }
    
    // An empty JSON body parses to null and logs nothing.
    if(logDataList == null) {
      return;
    }
    for(LogData logData : logDataList) {
      doLog(logData);
    }
  }

  /**
   * Type token for json String list.
   */
  private static Type getStringListType() {
    // The anonymous subclass keeps the generic argument at runtime, giving the full List<String>
    // type that Gson matches when it chooses the adapter for LogData.message.
    return new TypeToken<List<String>>() {}.getType();
  }
  
  /**
   * Type token for json LogData list.
   */
  private static Type getLogDataListType() {
    return new TypeToken<List<LogData>>() {}.getType();
  }
  
  private static Gson createGson() {
    return new GsonBuilder().registerTypeAdapter(getStringListType(), new MessagesAdapter()).create();
  }
  
  /**
   * Writes the LogData object to the server log with loglevel derived from the given logData object.
   * The default loglevel to use if none is given is DEBUG.
   */
  private static void doLog(LogData logData) {
    LoggingCategory logLevel = LoggingCategory.DEBUG;
    
    if(logData.getLevel() != null) {
      // The level text is lowercased before the lookup, so WARN and warn reach getCategoryByString
      // as the same value.
      logLevel = LoggingCategory.getCategoryByString(logData.getLevel().toLowerCase());
    }
    
    String output = formatLogMessage(logData);
    
    LOGGER.log(logLevel, output);
  }
  
  private static String formatLogMessage(LogData logData) {
    StringBuilder builder = new StringBuilder();

    List<String> messages = logData.getMessage();

    if (messages != null && !messages.isEmpty()) {
      // The first message opens the entry with no prefix and is removed from the list, which
      // changes the list held by logData. Each further message goes on its own line, indented by a
      // tab, so the messages a and b produce a, CRLF, tab, b.
      builder.append(escapeLineBreaks(messages.remove(0)));
      for(String message : messages) {
        builder.append(CRLF).append(TAB).append(escapeLineBreaks(message));
      }
    }

    String timestamp = logData.getTimestamp();
    if (timestamp != null) {
      // The timestamp, URL and exception are each appended only when present, and each is preceded
      // by a single space.
      builder.append(SPACE).append("@[").append(formatTimestamp(timestamp)).append("]");
    }
    
    String url = logData.getUrl();
    if (url != null) {
      builder.append(SPACE).append("-- Logged from:").append(SPACE).append(escapeLineBreaks(url));
    }

    String exception = logData.getException();
    if (exception != null) {
      builder.append(SPACE).append("-- Exception:").append(SPACE).append(escapeLineBreaks(exception));
    }

    return builder.toString();
  }

  private static String escapeLineBreaks(String value) {
    if (value == null) {
      return null;
    }
    // Turns carriage returns and line feeds into the two-character sequences backslash-r and
    // backslash-n. For example, x, line feed, y becomes x, backslash, n, y. Client text therefore
    // stays on one line, and only the CRLF inserted between messages breaks lines.
    return value.replace("\r", "\\r").replace("\n", "\\n");
  }

  private static String formatTimestamp(String timeStamp) {
    // The value must be epoch milliseconds as decimal text, or Long.parseLong throws
    // NumberFormatException. The DateTime uses the default time zone, so "0" prints as 1970-01-01
    // 00:00:00 only when that zone is UTC.
    DateTime dt = new DateTime(Long.parseLong(timeStamp));
    DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
    
    return dtf.print(dt);
  }

  /**
   * POJO to hold the log data fields.
   */
  private static class LogData {
    /**
     * Filled by Gson from the matching JSON keys; any field whose key is absent stays null.
     */
    public String logger;
    public String timestamp;
    public String level;
    public String url;
    public List<String> message;
    public String exception;
    
    public String getLogger() {
      return logger;
    }

    public String getTimestamp() {
      return timestamp;
    }

    public String getLevel() {
      return level;
    }

    public String getUrl() {
      return url;
    }

    public List<String> getMessage() {
      return message;
    }

    public String getException() {
      return exception;
    }

    @Override
    public String toString() {
      return new StringBuilder().append("LOGGER: ").append(logger).append("\r\n")
          .append("TIMESTAMP: ").append(timestamp).append("\r\n")
          .append("LEVEL: ").append(level).append("\r\n")
          .append("URL: ").append(url).append("\r\n")
          .append("MESSAGE: ").append(message).append("\r\n")
          .append("EXCEPTION: ").append(exception).toString();
    }
  }

  /** 
   * TypeAdapter to handle message which can either be sent as single String value or as String[].
   */
  private static class MessagesAdapter implements JsonDeserializer<List<String>> {
    @Override
    public List<String> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

      List<String> messages = new ArrayList<String>();

      if (json.isJsonArray()) { // handle JSON Array - we expect JSON String elements
        // A JSON array yields one string per element, in order.
        for (JsonElement element : json.getAsJsonArray()) {
          messages.add(context.<String> deserialize(element, String.class));
        }
      } else if (json.isJsonPrimitive()) { // handle JSON Primitive - we can deserialize numbers straight from JsonElement to String
        messages.add(context.<String> deserialize(json, String.class));
      }

      // Any other JSON form, such as an object, gives an empty list, so no message text is written
      // for that entry.
      return messages;
    }

  }
}
