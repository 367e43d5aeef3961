package de.zaltevik.iteraplan.elasticmi.iteraql2.grammar;

import static de.zaltevik.iteraplan.elasticmi.iteraql2.grammar.IteraQl2Parser.*;

import com.google.common.collect.ImmutableMap;

import de.zaltevik.iteraplan.elasticmi.iteraql2.IteraQl2Exception;

import java.util.Map;

import org.antlr.runtime.CharStream;
import org.antlr.runtime.Lexer;
import org.antlr.runtime.MismatchedTokenException;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;

/**
 * Splits an IteraQL query into the tokens {@link IteraQl2Parser} reads; the token types are the
 * parser's constants. Every control character <code>&amp; @ " = ! . &gt; { ( [ &lt; } ) ] ; ' /
 * |</code> is a token of its own, except the quotes, which enclose a STRVALUE. A sequence of
 * whitespace is one WSSEQ token, on the default channel, as the parser matches it. Any other
 * sequence of characters is a NAME, or a keyword if it is one and an opening parenthesis follows
 * directly (so <code>@count</code> still names a property).
 */
public class IteraQl2Lexer extends Lexer {

  private static final String               CONTROL_CHARS    = "&@\"=!.>{([<})];'/|";
  private static final String               WHITESPACE_CHARS = " \t\r\n\f";

  private static final Map<String, Integer> KEYWORDS         = ImmutableMap.<String, Integer> builder()
                                                                 .put("beginsWith", KEYWORD_BEGINS_WITH).put("cluster", KEYWORD_CLUSTER)
                                                                 .put("contains", KEYWORD_CONTAINS).put("count", KEYWORD_COUNT)
                                                                 .put("endsWith", KEYWORD_ENDS_WITH).put("expand", KEYWORD_EXPAND)
                                                                 .put("foldLevel", KEYWORD_FOLD_LEVEL).put("nullify", KEYWORD_NULLIFY)
                                                                 .put("objectify", KEYWORD_OBJECTIFY).put("power", KEYWORD_POWER)
                                                                 .put("search", KEYWORD_SEARCH).put("unfold", KEYWORD_UNFOLD)
                                                                 .put("view", KEYWORD_VIEW).build();

  public IteraQl2Lexer(CharStream input) {
    this(input, new RecognizerSharedState());
  }

  public IteraQl2Lexer(CharStream input, RecognizerSharedState state) {
    super(input, state);
  }

  @Override
  public String[] getTokenNames() {
    return IteraQl2Parser.tokenNames;
  }

  /**
   * Reads one token, from the character at the current position.
   */
  @Override
  public void mTokens() throws RecognitionException {
    int c = input.LA(1);
    if (isWhitespace(c)) {
      while (isWhitespace(input.LA(1))) {
        input.consume();
      }
      state.type = WSSEQ;
    } else if (c == '"' || c == '\'') {
      mStringValue(c);
    } else if (CONTROL_CHARS.indexOf(c) >= 0) {
      input.consume();
      state.type = controlCharType(c);
    } else {
      while (isWordChar(input.LA(1))) {
        input.consume();
      }
      Integer keyword = KEYWORDS.get(getText());
      state.type = keyword != null && input.LA(1) == '(' ? keyword.intValue() : NAME;
    }
  }

  /**
   * A STRVALUE runs from the quote to the next quote of the same kind, both included.
   */
  private void mStringValue(int quote) throws RecognitionException {
    input.consume();
    while (input.LA(1) != quote) {
      if (input.LA(1) == CharStream.EOF) {
        throw new MismatchedTokenException(quote, input);
      }
      input.consume();
    }
    input.consume();
    state.type = STRVALUE;
  }

  private static int controlCharType(int c) {
    switch (c) {
      case '&':
        return AMPERSAND;
      case '@':
        return AT_SIGN;
      case '=':
        return EQUALS;
      case '!':
        return EXCLAMATION_MARK;
      case '.':
        return FULL_STOP;
      case '>':
        return GREATER_THAN;
      case '{':
        return LEFT_CURLY_BRACKET;
      case '(':
        return LEFT_PARENTHESIS;
      case '[':
        return LEFT_SQUARE_BRACKET;
      case '<':
        return LESS_THAN;
      case '}':
        return RIGHT_CURLY_BRACKET;
      case ')':
        return RIGHT_PARENTHESIS;
      case ']':
        return RIGHT_SQUARE_BRACKET;
      case ';':
        return SEMICOLON;
      case '/':
        return SLASH;
      default:
        return VERTICAL_BAR;
    }
  }

  private static boolean isWhitespace(int c) {
    return c != CharStream.EOF && WHITESPACE_CHARS.indexOf(c) >= 0;
  }

  private static boolean isWordChar(int c) {
    return c != CharStream.EOF && !isWhitespace(c) && CONTROL_CHARS.indexOf(c) < 0;
  }

  /**
   * Throws instead of printing, as the parser does, so no query is read with characters left out.
   */
  @Override
  public void reportError(RecognitionException ex) {
    throw new IteraQl2Exception(20006, "The entered query is not syntactically correct: " + getErrorMessage(ex, getTokenNames()));
  }
}
