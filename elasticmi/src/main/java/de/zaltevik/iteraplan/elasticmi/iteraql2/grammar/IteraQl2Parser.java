/*
 * Turns a token stream of the query language into a tree of query objects by recursive descent:
 * query() reads a type name with its extensions, an optional chain of relationship ends and a
 * closing semicolon, and returns a Query. Each rule method chooses between alternatives by peeking
 * one to three tokens ahead with input.LA, consumes tokens with match, and calls sub-rules between
 * pushFollow and state._fsp--, which keeps the follow-set stack balanced. Results travel back as
 * return values, and rules that yield two values use small ParserRuleReturnScope subclasses.
 * Predicates, properties and relationship ends call one another recursively, so nesting in the
 * query becomes call depth. Every recognition error, whether caught in a rule or reported by the
 * runtime, becomes an IteraQl2Exception with code 20006 and ends the parse.
 */
package de.zaltevik.iteraplan.elasticmi.iteraql2.grammar;

import de.zaltevik.iteraplan.elasticmi.iteraql2.IteraQl2Exception;
import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.Feature;
import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.Query;
import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.RelationshipEnd;
import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.SimpleRelationshipEnd;
import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.UnfoldQueryRelationshipEnd;
import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.UniversalType;
import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.extension.ClusterExtension;
import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.extension.ExpandExtension;
import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.extension.Extension;
import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.extension.MoveExtension;
import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.extension.MoveExtensionProperty;
import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.extension.NullifyExtension;
import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.extension.ObjectifyExtension;
import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.extension.PowerExtension;
import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.extension.PredicateExtension;
import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.filter.CompositePredicateOperation;
import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.predicate.CanonicLeafProperty;
import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.predicate.CountDerivedLeafProperty;
import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.predicate.FoldLevelDerivedLeafProperty;
import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.predicate.Predicate;
import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.predicate.PredicateLeaf;
import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.predicate.PredicateLeafProperty;
import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.predicate.PredicateLeafReferenceValue;
import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.predicate.PredicateNode;
import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.predicate.PropertyAsReferenceValue;
import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.predicate.SearchPredicateLeaf;
import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.predicate.SimpleReferenceValue;
import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.predicate.ViewDerivedLeafProperty;

import java.util.ArrayList;
import java.util.List;

import org.antlr.runtime.BitSet;
import org.antlr.runtime.EarlyExitException;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.Parser;
import org.antlr.runtime.ParserRuleReturnScope;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;
import org.antlr.runtime.Token;
import org.antlr.runtime.TokenStream;

/**
 * Start parsing with query(). The other rule methods are public as well and can parse a fragment
 * on their own, such as a lone predicate; they stop where their rule ends and do not check what
 * follows.
 */
@SuppressWarnings("all")
public class IteraQl2Parser extends Parser {

  /**
   * Indexed by token type, so entry 4 is AMPERSAND to match the constant AMPERSAND = 4, and
   * entries 0 to 3 are the runtime's reserved types. getErrorMessage reads this array to name
   * tokens in messages, so its order must follow the constants below.
   */
  public static final String[] tokenNames = new String[] {
    "<invalid>", "<EOR>", "<DOWN>", "<UP>", "AMPERSAND", "AT_SIGN", "CONTROL_CHAR", "DOUBLE_QUOTATION", 
    "EQUALS", "EXCLAMATION_MARK", "FULL_STOP", "GREATER_THAN", "KEYWORD_BEGINS_WITH", "KEYWORD_CLUSTER", 
    "KEYWORD_CONTAINS", "KEYWORD_COUNT", "KEYWORD_ENDS_WITH", "KEYWORD_EXPAND", 
    "KEYWORD_FOLD_LEVEL", "KEYWORD_NULLIFY", "KEYWORD_OBJECTIFY", "KEYWORD_POWER", 
    "KEYWORD_SEARCH", "KEYWORD_UNFOLD", "KEYWORD_VIEW", "LEFT_CURLY_BRACKET", 
    "LEFT_PARENTHESIS", "LEFT_SQUARE_BRACKET", "LESS_THAN", "NAME", "RIGHT_CURLY_BRACKET", 
    "RIGHT_PARENTHESIS", "RIGHT_SQUARE_BRACKET", "SEMICOLON", "SINGLE_QUOTATION", 
    "SLASH", "STRVALUE", "VERTICAL_BAR", "WHITESPACE_CHAR", "WORD_CHAR", "WSSEQ"
  };

  /**
   * End of input as the runtime reports it through LA. No rule here tests for it, so query() stops
   * right after the semicolon.
   */
  public static final int EOF = -1;

  /**
   * Token types shared with the lexer that feeds this parser. The numbers must stay equal to the
   * lexer's, because every lookahead test compares against them. Some tests use ranges, so order
   * matters too: KEYWORD_NULLIFY to KEYWORD_POWER is 19 to 21, and EQUALS to EXCLAMATION_MARK is 8
   * to 9.
   */
  public static final int AMPERSAND = 4;

  public static final int AT_SIGN = 5;

  public static final int CONTROL_CHAR = 6;

  public static final int DOUBLE_QUOTATION = 7;

  public static final int EQUALS = 8;

  public static final int EXCLAMATION_MARK = 9;

  public static final int FULL_STOP = 10;

  public static final int GREATER_THAN = 11;

  public static final int KEYWORD_BEGINS_WITH = 12;

  public static final int KEYWORD_CLUSTER = 13;

  public static final int KEYWORD_CONTAINS = 14;

  public static final int KEYWORD_COUNT = 15;

  public static final int KEYWORD_ENDS_WITH = 16;

  public static final int KEYWORD_EXPAND = 17;

  public static final int KEYWORD_FOLD_LEVEL = 18;

  public static final int KEYWORD_NULLIFY = 19;

  public static final int KEYWORD_OBJECTIFY = 20;

  /**
   * Top of the 19 to 21 range that universalType tests. The relationship-end loops stop one lower,
   * at KEYWORD_OBJECTIFY, which keeps the power form off relationship ends.
   */
  public static final int KEYWORD_POWER = 21;

  public static final int KEYWORD_SEARCH = 22;

  public static final int KEYWORD_UNFOLD = 23;

  public static final int KEYWORD_VIEW = 24;

  public static final int LEFT_CURLY_BRACKET = 25;

  public static final int LEFT_PARENTHESIS = 26;

  public static final int LEFT_SQUARE_BRACKET = 27;

  public static final int LESS_THAN = 28;

  public static final int NAME = 29;

  public static final int RIGHT_CURLY_BRACKET = 30;

  public static final int RIGHT_PARENTHESIS = 31;

  public static final int RIGHT_SQUARE_BRACKET = 32;

  public static final int SEMICOLON = 33;

  public static final int SINGLE_QUOTATION = 34;

  public static final int SLASH = 35;

  public static final int STRVALUE = 36;

  public static final int VERTICAL_BAR = 37;

  public static final int WHITESPACE_CHAR = 38;

  public static final int WORD_CHAR = 39;

  public static final int WSSEQ = 40;

  /**
   * No imported grammars, so the array is empty.
   */
  public Parser[] getDelegates() {
    return new Parser[] {};
  }

  /**
   * Starts with fresh shared state: an empty follow stack and no error flags.
   */
  public IteraQl2Parser(TokenStream input) {
    this(input, new RecognizerSharedState());
  }

  /**
   * The state object holds the follow-set stack that pushFollow and state._fsp-- move, so parsers
   * built on one state object share that stack.
   */
  public IteraQl2Parser(TokenStream input, RecognizerSharedState state) {
    super(input, state);
  }

  @Override
  public String[] getTokenNames() {
    return IteraQl2Parser.tokenNames;
  }

  @Override
  public String getGrammarFileName() {
    return "D:\\svn\\elastic-4.1-light\\iteraplan-elastic-core-mi\\src\\main\\java\\de\\zaltevik\\iteraplan\\elasticmi\\iteraql2\\grammar\\IteraQl2.g";
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.antlr.runtime.BaseRecognizer#displayRecognitionError(String[], RecognitionException)
   */
  public void displayRecognitionError(String[] tokenNames, RecognitionException ex) {
    // Replaces the runtime's printing of errors. The message is built by getErrorMessage and
    // thrown, so an error is never only logged while parsing goes on.
    throw new IteraQl2Exception(20006, "The entered query is not syntactically correct: " + getErrorMessage(ex, tokenNames));
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.antlr.runtime.BaseRecognizer#reportError(RecognitionException)
   */
  public void reportError(RecognitionException ex) {
    // The runtime calls reportError from its own recovery paths, for example when match meets an
    // unexpected token and tries to skip or insert one. Throwing here cuts that recovery short, so
    // the first error ends the parse.
    throw new IteraQl2Exception(20006, "The entered query is not syntactically correct: " + getErrorMessage(ex, tokenNames));
  }

  // query : universalType ( ( WSSEQ )? relationshipEnd )? ( WSSEQ )? SEMICOLON ;
  public final Query query() throws RecognitionException {
    // Entry rule. Example: NAME(Foo) SLASH NAME(bar) SEMICOLON gives Query(UniversalType("Foo",
    // []), SimpleRelationshipEnd("bar", [], null)). With no slash part the second argument is
    // null. Parsing stops after the semicolon, and later tokens are not read.
    Query query = null;

    UniversalType ut = null;

    RelationshipEnd rEnd = null;

    try {
      {
        // Stays null unless the optional relationship-end branch below runs. That makes the
        // Query's second argument null for a bare type.
        RelationshipEnd relationshipEnd = null;

        // pushFollow and state._fsp-- bracket each sub-rule call. The runtime reads the stack when
        // it computes recovery sets, so a missing decrement would leave a stale entry under every
        // later call.
        pushFollow(FOLLOW_universalType_in_query79);
        ut = universalType();

        state._fsp--;

        // A WSSEQ alone does not show that a relationship end follows, since whitespace may also
        // precede the semicolon. The branch is taken only for FULL_STOP or SLASH, or for a WSSEQ
        // followed by one of them. For "Foo ;" LA(2) is SEMICOLON, so the WSSEQ is left for the
        // match further down.
        int alt2 = 2;
        int LA2_0 = input.LA(1);

        if ((LA2_0 == WSSEQ)) {
          int LA2_1 = input.LA(2);

          if ((LA2_1 == FULL_STOP || LA2_1 == SLASH)) {
            alt2 = 1;
          }
        } else if ((LA2_0 == FULL_STOP || LA2_0 == SLASH)) {
          // universalType's loop has already consumed every dot followed by the cluster, expand,
          // nullify, objectify or power keyword. A FULL_STOP still here therefore starts an unfold
          // step, or fails inside relationshipEnd.
          alt2 = 1;
        }
        switch (alt2) {
        case 1:
        {
          int alt1 = 2;
          int LA1_0 = input.LA(1);

          if ((LA1_0 == WSSEQ)) {
            alt1 = 1;
          }
          switch (alt1) {
          case 1:
          {
            match(input, WSSEQ, FOLLOW_WSSEQ_in_query89);
          }
            break;

          }

          pushFollow(FOLLOW_relationshipEnd_in_query94);
          rEnd = relationshipEnd();

          state._fsp--;

          // Moves the result into the local that the Query constructor reads.
          relationshipEnd = rEnd;
        }
          break;

        }

        int alt3 = 2;
        int LA3_0 = input.LA(1);

        if ((LA3_0 == WSSEQ)) {
          alt3 = 1;
        }
        switch (alt3) {
        case 1:
        {
          // At most one WSSEQ token is matched before the semicolon, whether it follows the type
          // or the path.
          match(input, WSSEQ, FOLLOW_WSSEQ_in_query106);
        }
          break;

        }

        // A missing semicolon fails here, after the whole type and path have parsed.
        match(input, SEMICOLON, FOLLOW_SEMICOLON_in_query109);

        query = new Query(ut, relationshipEnd);

      }

    }

    catch (RecognitionException ex) {
      // A RecognitionException from this rule's own matches becomes the user-facing error. Every
      // rule repeats this conversion with the same code and message prefix.
      throw new IteraQl2Exception(20006, "The entered query is not syntactically correct: " + getErrorMessage(ex, tokenNames));
    } finally {
    }
    return query;
  }


  // universalType : NAME ( ( WSSEQ )? universalTypeExtension )* ;
  public final UniversalType universalType() throws RecognitionException {
    // Reads the type name, then every extension that follows, in order. Example: NAME(Foo) WSSEQ
    // FULL_STOP KEYWORD_POWER ( ) [ predicate ] gives UniversalType("Foo", [PowerExtension,
    // PredicateExtension]). The list is empty when the name stands alone.
    UniversalType universalType = null;

    Token utName = null;
    Extension ext = null;

    try {
      {
        // Collects extensions in source order. The list is passed to the UniversalType constructor
        // once the loop ends.
        List<Extension> extensions = new ArrayList<Extension>();

        utName = (Token) match(input, NAME, FOLLOW_NAME_in_universalType134);

        // The loop continues only on tokens that can start an extension. A FULL_STOP counts only
        // when the next token is the cluster or expand keyword or lies in 19 to 21 (nullify,
        // objectify, power). A dot before the unfold keyword, or a SLASH, is left for query().
        loop5: do {
          int alt5 = 2;
          switch (input.LA(1)) {
          case FULL_STOP:
          {
            int LA5_3 = input.LA(2);

            if ((LA5_3 == KEYWORD_CLUSTER || LA5_3 == KEYWORD_EXPAND || (LA5_3 >= KEYWORD_NULLIFY && LA5_3 <= KEYWORD_POWER))) {
              alt5 = 1;
            }

          }
            break;
          case LEFT_CURLY_BRACKET:
          case LEFT_SQUARE_BRACKET:
            alt5 = 1;

            break;
          case WSSEQ:
            // After a WSSEQ the same test moves one token further: WSSEQ FULL_STOP KEYWORD_EXPAND
            // needs LA(3). A WSSEQ followed by anything else, such as SEMICOLON or SLASH, ends the
            // loop and is not consumed.
            int LA5_1 = input.LA(2);

            if (LA5_1 == FULL_STOP) {
              int LA5_3 = input.LA(3);

              if ((LA5_3 == KEYWORD_CLUSTER || LA5_3 == KEYWORD_EXPAND || (LA5_3 >= KEYWORD_NULLIFY && LA5_3 <= KEYWORD_POWER))) {
                alt5 = 1;
              }

            } else if (LA5_1 == LEFT_CURLY_BRACKET || LA5_1 == LEFT_SQUARE_BRACKET) {
              alt5 = 1;
            }

            break;

          }

          switch (alt5) {
          case 1:
          {
            int alt4 = 2;
            int LA4_0 = input.LA(1);

            // The loop decision has already proved that an extension follows. The WSSEQ is
            // consumed here so the extension rule starts at its first real token.
            if ((LA4_0 == WSSEQ)) {
              alt4 = 1;
            }
            switch (alt4) {
            case 1:
            {
              match(input, WSSEQ, FOLLOW_WSSEQ_in_universalType143);
            }
              break;

            }

            pushFollow(FOLLOW_universalTypeExtension_in_universalType148);
            ext = universalTypeExtension();

            state._fsp--;

            extensions.add(ext);
          }
            break;

          default:
            break loop5;
          }
        } while (true);

        // The NAME token's text, trimmed, becomes the type name.
        universalType = new UniversalType((utName != null ? utName.getText() : null).trim(), extensions);

      }

    }

    catch (RecognitionException ex) {
      throw new IteraQl2Exception(20006, "The entered query is not syntactically correct: " + getErrorMessage(ex, tokenNames));
    } finally {
    }
    return universalType;
  }


  // universalTypeExtension : FULL_STOP KEYWORD_POWER LEFT_PARENTHESIS ( WSSEQ )? RIGHT_PARENTHESIS
  // | FULL_STOP KEYWORD_NULLIFY LEFT_PARENTHESIS ( WSSEQ )? RIGHT_PARENTHESIS | extension ;
  public final Extension universalTypeExtension() throws RecognitionException {
    // Chooses by the keyword after the dot. The power form gives a PowerExtension, and the nullify
    // form gives a NullifyExtension with a null relationship end. Cluster, expand and objectify,
    // like a brace or a square bracket, go to extension(). The power and nullify forms take empty
    // parentheses, which may hold one WSSEQ.
    Extension extension = null;

    Extension ext = null;

    try {
      int alt8 = 3;
      int LA8_0 = input.LA(1);

      if ((LA8_0 == FULL_STOP)) {
        switch (input.LA(2)) {
        case KEYWORD_POWER:
          alt8 = 1;

          break;
        case KEYWORD_NULLIFY:
          alt8 = 2;

          break;
        case KEYWORD_CLUSTER:
        case KEYWORD_EXPAND:
        case KEYWORD_OBJECTIFY:
          alt8 = 3;

          break;
        default:
          // For a dot followed by an unknown keyword, the stream moves one token so the exception
          // records the token after the dot. The finally block then rewinds it, so the position is
          // unchanged when the exception propagates.
          int nvaeMark = input.mark();
          try {
            input.consume();
            NoViableAltException nvae = new NoViableAltException("", 8, 1, input);

            throw nvae;
          } finally {
            input.rewind(nvaeMark);
          }
        }

      } else if ((LA8_0 == LEFT_SQUARE_BRACKET || LA8_0 == LEFT_CURLY_BRACKET)) {
        // Braces and square brackets go straight to extension(), which parses a move list or a
        // bracketed predicate.
        alt8 = 3;
      } else {
        // When called from universalType this branch is never reached, because that loop enters
        // only on a dot with a known keyword or on a bracket or brace.
        NoViableAltException nvae = new NoViableAltException("", 8, 0, input);

        throw nvae;
      }
      switch (alt8) {
      case 1:
      {
        match(input, FULL_STOP, FOLLOW_FULL_STOP_in_universalTypeExtension182);
        match(input, KEYWORD_POWER, FOLLOW_KEYWORD_POWER_in_universalTypeExtension184);
        match(input, LEFT_PARENTHESIS, FOLLOW_LEFT_PARENTHESIS_in_universalTypeExtension186);
        int alt6 = 2;
        int LA6_0 = input.LA(1);

        if ((LA6_0 == WSSEQ)) {
          alt6 = 1;
        }
        switch (alt6) {
        case 1:
        {
          match(input, WSSEQ, FOLLOW_WSSEQ_in_universalTypeExtension188);
        }
          break;

        }

        match(input, RIGHT_PARENTHESIS, FOLLOW_RIGHT_PARENTHESIS_in_universalTypeExtension191);
        extension = new PowerExtension();
      }
        break;
      case 2:
      {
        match(input, FULL_STOP, FOLLOW_FULL_STOP_in_universalTypeExtension209);
        match(input, KEYWORD_NULLIFY, FOLLOW_KEYWORD_NULLIFY_in_universalTypeExtension211);
        match(input, LEFT_PARENTHESIS, FOLLOW_LEFT_PARENTHESIS_in_universalTypeExtension213);
        int alt7 = 2;
        int LA7_0 = input.LA(1);

        if ((LA7_0 == WSSEQ)) {
          alt7 = 1;
        }
        switch (alt7) {
        case 1:
        {
          match(input, WSSEQ, FOLLOW_WSSEQ_in_universalTypeExtension215);
        }
          break;

        }

        match(input, RIGHT_PARENTHESIS, FOLLOW_RIGHT_PARENTHESIS_in_universalTypeExtension218);
        // A null argument marks the type-level form. relationshipEndExtension builds the same
        // class with a parsed relationship end.
        extension = new NullifyExtension(null);
      }
        break;
      case 3:
      {
        pushFollow(FOLLOW_extension_in_universalTypeExtension238);
        ext = extension();

        state._fsp--;

        extension = ext;
      }
        break;

      }

    }

    catch (RecognitionException ex) {
      throw new IteraQl2Exception(20006, "The entered query is not syntactically correct: " + getErrorMessage(ex, tokenNames));
    } finally {
    }
    return extension;
  }


  // relationshipEnd : SLASH NAME ( ( WSSEQ )? relationshipEndExtension )* ( ( WSSEQ )? relationshipEnd )?
  // | FULL_STOP KEYWORD_UNFOLD LEFT_PARENTHESIS ( WSSEQ )? relationshipEnd ( WSSEQ )? RIGHT_PARENTHESIS
  // ( ( WSSEQ )? relationshipEndExtension )* ( ( WSSEQ )? relationshipEnd )? ;
  public final RelationshipEnd relationshipEnd() throws RecognitionException {
    // Parses one step of a path and, recursively, the steps after it, so a chain becomes a linked
    // list. Example: /a/b/c gives SimpleRelationshipEnd("a", [], SimpleRelationshipEnd("b", [],
    // SimpleRelationshipEnd("c", [], null))). Extensions attach to the step they follow, so
    // /a[...]/b puts the PredicateExtension on a. Call depth grows by one per step.
    RelationshipEnd relEnd = null;

    Token endName = null;
    Extension cExt = null;

    RelationshipEnd nextEnd = null;

    RelationshipEnd kRelEnd = null;

    RelationshipEnd nRelEnd = null;

    try {
      int alt19 = 2;
      int LA19_0 = input.LA(1);

      // SLASH starts a named step and FULL_STOP starts an unfold step. Any other token has no
      // alternative.
      if ((LA19_0 == SLASH)) {
        alt19 = 1;
      } else if ((LA19_0 == FULL_STOP)) {
        alt19 = 2;
      } else {
        NoViableAltException nvae = new NoViableAltException("", 19, 0, input);

        throw nvae;
      }
      switch (alt19) {
      case 1:
      {
        List<Extension> extensions = new ArrayList<Extension>();

        RelationshipEnd nextRelEnd = null;

        match(input, SLASH, FOLLOW_SLASH_in_relationshipEnd272);
        endName = (Token) match(input, NAME, FOLLOW_NAME_in_relationshipEnd276);

        // Same extension loop as in universalType, except that the keyword range stops at
        // KEYWORD_OBJECTIFY (19 to 20), so the power form is no extension here. For /a followed by
        // the power form, the loop ends at the dot, the next-step check below sees FULL_STOP, and
        // the recursive call fails when it matches KEYWORD_UNFOLD.
        loop10: do {
          int alt10 = 2;
          switch (input.LA(1)) {
          case FULL_STOP:
          {
            int LA10_3 = input.LA(2);

            if ((LA10_3 == KEYWORD_CLUSTER || LA10_3 == KEYWORD_EXPAND || (LA10_3 >= KEYWORD_NULLIFY && LA10_3 <= KEYWORD_OBJECTIFY))) {
              alt10 = 1;
            }

          }
            break;
          case LEFT_CURLY_BRACKET:
          case LEFT_SQUARE_BRACKET:
            alt10 = 1;

            break;
          case WSSEQ:
            int LA10_1 = input.LA(2);

            if (LA10_1 == FULL_STOP) {
              int LA10_3 = input.LA(3);

              if ((LA10_3 == KEYWORD_CLUSTER || LA10_3 == KEYWORD_EXPAND || (LA10_3 >= KEYWORD_NULLIFY && LA10_3 <= KEYWORD_OBJECTIFY))) {
                alt10 = 1;
              }

            } else if (LA10_1 == LEFT_CURLY_BRACKET || LA10_1 == LEFT_SQUARE_BRACKET) {
              // A WSSEQ is skipped only when a bracket or brace follows it. Before SEMICOLON, a
              // closing parenthesis or a property, it stays in the stream for the caller.
              alt10 = 1;
            }

            break;

          }

          switch (alt10) {
          case 1:
          {
            int alt9 = 2;
            int LA9_0 = input.LA(1);

            if ((LA9_0 == WSSEQ)) {
              alt9 = 1;
            }
            switch (alt9) {
            case 1:
            {
              match(input, WSSEQ, FOLLOW_WSSEQ_in_relationshipEnd288);
            }
              break;

            }

            pushFollow(FOLLOW_relationshipEndExtension_in_relationshipEnd293);
            cExt = relationshipEndExtension();

            state._fsp--;

            extensions.add(cExt);
          }
            break;

          default:
            break loop10;
          }
        } while (true);

        // Another step follows when the next token, or the one after a WSSEQ, is SLASH or
        // FULL_STOP. The loop above has already taken every dot followed by a known extension
        // keyword, so a dot that reaches this point is parsed as an unfold step.
        int alt12 = 2;
        int LA12_0 = input.LA(1);

        if ((LA12_0 == WSSEQ)) {
          int LA12_1 = input.LA(2);

          if ((LA12_1 == FULL_STOP || LA12_1 == SLASH)) {
            alt12 = 1;
          }
        } else if ((LA12_0 == FULL_STOP || LA12_0 == SLASH)) {
          alt12 = 1;
        }
        switch (alt12) {
        case 1:
        {
          int alt11 = 2;
          int LA11_0 = input.LA(1);

          if ((LA11_0 == WSSEQ)) {
            alt11 = 1;
          }
          switch (alt11) {
          case 1:
          {
            match(input, WSSEQ, FOLLOW_WSSEQ_in_relationshipEnd319);
          }
            break;

          }

          // Recursive call. The inner step parses its own extensions and any further steps, so
          // this step receives the whole rest of the chain as its next end.
          pushFollow(FOLLOW_relationshipEnd_in_relationshipEnd324);
          nextEnd = relationshipEnd();

          state._fsp--;

          nextRelEnd = nextEnd;
        }
          break;

        }

        // The name is trimmed like the type name. The extension list may be empty and the next end
        // null.
        relEnd = new SimpleRelationshipEnd((endName != null ? endName.getText() : null).trim(), extensions, nextRelEnd);

      }
        break;
      case 2:
      {
        RelationshipEnd nextRelEnd = null;

        List<Extension> extensions = new ArrayList<Extension>();

        // Only KEYWORD_UNFOLD is valid after the dot here. The lookahead that chose this branch
        // does not check the keyword, so any other keyword fails at the second match.
        match(input, FULL_STOP, FOLLOW_FULL_STOP_in_relationshipEnd360);
        match(input, KEYWORD_UNFOLD, FOLLOW_KEYWORD_UNFOLD_in_relationshipEnd362);
        match(input, LEFT_PARENTHESIS, FOLLOW_LEFT_PARENTHESIS_in_relationshipEnd364);
        int alt13 = 2;
        int LA13_0 = input.LA(1);

        if ((LA13_0 == WSSEQ)) {
          alt13 = 1;
        }
        switch (alt13) {
        case 1:
        {
          match(input, WSSEQ, FOLLOW_WSSEQ_in_relationshipEnd366);
        }
          break;

        }

        // The inner call greedily takes every step and extension it can, so an unfold around /a/b
        // holds the two-step chain as its key end. The closing parenthesis is matched only after
        // that call returns.
        pushFollow(FOLLOW_relationshipEnd_in_relationshipEnd371);
        kRelEnd = relationshipEnd();

        state._fsp--;

        int alt14 = 2;
        int LA14_0 = input.LA(1);

        if ((LA14_0 == WSSEQ)) {
          alt14 = 1;
        }
        switch (alt14) {
        case 1:
        {
          // relationshipEnd leaves a WSSEQ in place when a closing parenthesis follows it, so the
          // single optional WSSEQ before the parenthesis is matched here.
          match(input, WSSEQ, FOLLOW_WSSEQ_in_relationshipEnd373);
        }
          break;

        }

        match(input, RIGHT_PARENTHESIS, FOLLOW_RIGHT_PARENTHESIS_in_relationshipEnd376);
        // Extensions after the closing parenthesis belong to the unfold step itself, not to the
        // chain inside it. An unfold around /a followed by [...] puts the PredicateExtension on
        // the UnfoldQueryRelationshipEnd.
        loop16: do {
          int alt16 = 2;
          switch (input.LA(1)) {
          case FULL_STOP:
          {
            int LA16_3 = input.LA(2);

            if ((LA16_3 == KEYWORD_CLUSTER || LA16_3 == KEYWORD_EXPAND || (LA16_3 >= KEYWORD_NULLIFY && LA16_3 <= KEYWORD_OBJECTIFY))) {
              alt16 = 1;
            }

          }
            break;
          case LEFT_CURLY_BRACKET:
          case LEFT_SQUARE_BRACKET:
            alt16 = 1;

            break;
          case WSSEQ:
            int LA16_1 = input.LA(2);

            if (LA16_1 == FULL_STOP) {
              int LA16_3 = input.LA(3);

              if ((LA16_3 == KEYWORD_CLUSTER || LA16_3 == KEYWORD_EXPAND || (LA16_3 >= KEYWORD_NULLIFY && LA16_3 <= KEYWORD_OBJECTIFY))) {
                alt16 = 1;
              }

            } else if (LA16_1 == LEFT_CURLY_BRACKET || LA16_1 == LEFT_SQUARE_BRACKET) {
              alt16 = 1;
            }

            break;

          }

          switch (alt16) {
          case 1:
          {
            int alt15 = 2;
            int LA15_0 = input.LA(1);

            if ((LA15_0 == WSSEQ)) {
              alt15 = 1;
            }
            switch (alt15) {
            case 1:
            {
              match(input, WSSEQ, FOLLOW_WSSEQ_in_relationshipEnd388);
            }
              break;

            }

            pushFollow(FOLLOW_relationshipEndExtension_in_relationshipEnd393);
            cExt = relationshipEndExtension();

            state._fsp--;

            extensions.add(cExt);
          }
            break;

          default:
            break loop16;
          }
        } while (true);

        // Steps after the unfold become its next end, as for a named step: an unfold around /a
        // followed by /b gives UnfoldQueryRelationshipEnd(key /a, [], next /b).
        int alt18 = 2;
        int LA18_0 = input.LA(1);

        if ((LA18_0 == WSSEQ)) {
          int LA18_1 = input.LA(2);

          if ((LA18_1 == FULL_STOP || LA18_1 == SLASH)) {
            alt18 = 1;
          }
        } else if ((LA18_0 == FULL_STOP || LA18_0 == SLASH)) {
          alt18 = 1;
        }
        switch (alt18) {
        case 1:
        {
          int alt17 = 2;
          int LA17_0 = input.LA(1);

          if ((LA17_0 == WSSEQ)) {
            alt17 = 1;
          }
          switch (alt17) {
          case 1:
          {
            match(input, WSSEQ, FOLLOW_WSSEQ_in_relationshipEnd417);
          }
            break;

          }

          pushFollow(FOLLOW_relationshipEnd_in_relationshipEnd422);
          nRelEnd = relationshipEnd();

          state._fsp--;

          nextRelEnd = nRelEnd;
        }
          break;

        }

        relEnd = new UnfoldQueryRelationshipEnd(kRelEnd, extensions, nextRelEnd);

      }
        break;

      }

    }

    catch (RecognitionException ex) {
      throw new IteraQl2Exception(20006, "The entered query is not syntactically correct: " + getErrorMessage(ex, tokenNames));
    } finally {
    }
    return relEnd;
  }


  // relationshipEndExtension : FULL_STOP KEYWORD_NULLIFY LEFT_PARENTHESIS ( WSSEQ )? relationshipEnd ( WSSEQ )?
  // RIGHT_PARENTHESIS | extension ;
  public final Extension relationshipEndExtension() throws RecognitionException {
    // On a relationship end the nullify form takes a relationship end argument and yields
    // NullifyExtension(end). Empty parentheses fail, because relationshipEnd needs a SLASH or
    // FULL_STOP first. Cluster, expand, objectify, braces and brackets go to extension(). A dot
    // before the power keyword falls into the no-alternative branch.
    Extension extension = null;

    RelationshipEnd nRelEnd = null;

    Extension ext = null;

    try {
      int alt22 = 2;
      int LA22_0 = input.LA(1);

      if ((LA22_0 == FULL_STOP)) {
        int LA22_1 = input.LA(2);

        if ((LA22_1 == KEYWORD_NULLIFY)) {
          alt22 = 1;
        } else if ((LA22_1 == KEYWORD_CLUSTER || LA22_1 == KEYWORD_EXPAND || LA22_1 == KEYWORD_OBJECTIFY)) {
          alt22 = 2;
        } else {
          // Same mark, consume and rewind pattern as in universalTypeExtension, so the error names
          // the token after the dot.
          int nvaeMark = input.mark();
          try {
            input.consume();
            NoViableAltException nvae = new NoViableAltException("", 22, 1, input);

            throw nvae;
          } finally {
            input.rewind(nvaeMark);
          }
        }
      } else if ((LA22_0 == LEFT_SQUARE_BRACKET || LA22_0 == LEFT_CURLY_BRACKET)) {
        alt22 = 2;
      } else {
        NoViableAltException nvae = new NoViableAltException("", 22, 0, input);

        throw nvae;
      }
      switch (alt22) {
      case 1:
      {
        match(input, FULL_STOP, FOLLOW_FULL_STOP_in_relationshipEndExtension463);
        match(input, KEYWORD_NULLIFY, FOLLOW_KEYWORD_NULLIFY_in_relationshipEndExtension465);
        match(input, LEFT_PARENTHESIS, FOLLOW_LEFT_PARENTHESIS_in_relationshipEndExtension467);
        int alt20 = 2;
        int LA20_0 = input.LA(1);

        if ((LA20_0 == WSSEQ)) {
          alt20 = 1;
        }
        switch (alt20) {
        case 1:
        {
          match(input, WSSEQ, FOLLOW_WSSEQ_in_relationshipEndExtension469);
        }
          break;

        }

        pushFollow(FOLLOW_relationshipEnd_in_relationshipEndExtension474);
        nRelEnd = relationshipEnd();

        state._fsp--;

        int alt21 = 2;
        int LA21_0 = input.LA(1);

        if ((LA21_0 == WSSEQ)) {
          alt21 = 1;
        }
        switch (alt21) {
        case 1:
        {
          match(input, WSSEQ, FOLLOW_WSSEQ_in_relationshipEndExtension476);
        }
          break;

        }

        match(input, RIGHT_PARENTHESIS, FOLLOW_RIGHT_PARENTHESIS_in_relationshipEndExtension479);
        // The end inside the parentheses is stored on the extension. It is not linked as the
        // step's next end.
        extension = new NullifyExtension(nRelEnd);
      }
        break;
      case 2:
      {
        pushFollow(FOLLOW_extension_in_relationshipEndExtension500);
        ext = extension();

        state._fsp--;

        extension = ext;
      }
        break;

      }

    }

    catch (RecognitionException ex) {
      throw new IteraQl2Exception(20006, "The entered query is not syntactically correct: " + getErrorMessage(ex, tokenNames));
    } finally {
    }
    return extension;
  }


  // property : AT_SIGN NAME | KEYWORD_FOLD_LEVEL LEFT_PARENTHESIS ( WSSEQ )? relationshipEnd RIGHT_PARENTHESIS
  // | KEYWORD_COUNT LEFT_PARENTHESIS ( WSSEQ )? feature RIGHT_PARENTHESIS
  // | KEYWORD_VIEW LEFT_PARENTHESIS ( WSSEQ )? relationshipEnd ( WSSEQ )? property ( WSSEQ )? RIGHT_PARENTHESIS ;
  public final PredicateLeafProperty property() throws RecognitionException {
    // Four kinds of property, chosen by the first token alone. AT_SIGN NAME gives
    // CanonicLeafProperty, the fold-level keyword with a relationship end gives
    // FoldLevelDerivedLeafProperty, the count keyword with a feature gives
    // CountDerivedLeafProperty, and the view keyword with a relationship end and a property gives
    // ViewDerivedLeafProperty. A view nests a property, which may be a view again, so calls
    // recurse as deep as the query nests.
    PredicateLeafProperty prop = null;

    Token identifier = null;
    RelationshipEnd kRelEnd = null;

    Feature f = null;

    RelationshipEnd vRelEnd = null;

    PredicateLeafProperty p = null;

    try {
      int alt28 = 4;
      switch (input.LA(1)) {
      case AT_SIGN:
        alt28 = 1;

        break;
      case KEYWORD_FOLD_LEVEL:
        alt28 = 2;

        break;
      case KEYWORD_COUNT:
        alt28 = 3;

        break;
      case KEYWORD_VIEW:
        alt28 = 4;

        break;
      default:
        NoViableAltException nvae = new NoViableAltException("", 28, 0, input);

        throw nvae;
      }

      switch (alt28) {
      case 1:
      {
        match(input, AT_SIGN, FOLLOW_AT_SIGN_in_property529);
        identifier = (Token) match(input, NAME, FOLLOW_NAME_in_property533);

        // Only the NAME's trimmed text is stored; the AT_SIGN is not part of the name.
        prop = new CanonicLeafProperty((identifier != null ? identifier.getText() : null).trim());

      }
        break;
      case 2:
      {
        match(input, KEYWORD_FOLD_LEVEL, FOLLOW_KEYWORD_FOLD_LEVEL_in_property552);
        match(input, LEFT_PARENTHESIS, FOLLOW_LEFT_PARENTHESIS_in_property554);
        int alt23 = 2;
        int LA23_0 = input.LA(1);

        if ((LA23_0 == WSSEQ)) {
          alt23 = 1;
        }
        switch (alt23) {
        case 1:
        {
          match(input, WSSEQ, FOLLOW_WSSEQ_in_property556);
        }
          break;

        }

        pushFollow(FOLLOW_relationshipEnd_in_property561);
        kRelEnd = relationshipEnd();

        state._fsp--;

        // No WSSEQ is accepted before this parenthesis. relationshipEnd leaves a trailing WSSEQ
        // unconsumed unless a step or extension follows, and then this match fails.
        match(input, RIGHT_PARENTHESIS, FOLLOW_RIGHT_PARENTHESIS_in_property563);

        prop = new FoldLevelDerivedLeafProperty(kRelEnd);

      }
        break;
      case 3:
      {
        match(input, KEYWORD_COUNT, FOLLOW_KEYWORD_COUNT_in_property581);
        match(input, LEFT_PARENTHESIS, FOLLOW_LEFT_PARENTHESIS_in_property583);
        int alt24 = 2;
        int LA24_0 = input.LA(1);

        if ((LA24_0 == WSSEQ)) {
          alt24 = 1;
        }
        switch (alt24) {
        case 1:
        {
          match(input, WSSEQ, FOLLOW_WSSEQ_in_property585);
        }
          break;

        }

        // feature() yields either a relationship end or a property. As in the fold-level form, a
        // WSSEQ before the closing parenthesis is not consumed and makes the next match fail.
        pushFollow(FOLLOW_feature_in_property590);
        f = feature();

        state._fsp--;

        match(input, RIGHT_PARENTHESIS, FOLLOW_RIGHT_PARENTHESIS_in_property592);

        prop = new CountDerivedLeafProperty(f);

      }
        break;
      case 4:
      {
        match(input, KEYWORD_VIEW, FOLLOW_KEYWORD_VIEW_in_property609);
        match(input, LEFT_PARENTHESIS, FOLLOW_LEFT_PARENTHESIS_in_property611);
        int alt25 = 2;
        int LA25_0 = input.LA(1);

        if ((LA25_0 == WSSEQ)) {
          alt25 = 1;
        }
        switch (alt25) {
        case 1:
        {
          match(input, WSSEQ, FOLLOW_WSSEQ_in_property613);
        }
          break;

        }

        // The relationship end and the property may be separated by a WSSEQ. relationshipEnd stops
        // before it, because an AT_SIGN or a property keyword after a WSSEQ does not continue a
        // path.
        pushFollow(FOLLOW_relationshipEnd_in_property618);
        vRelEnd = relationshipEnd();

        state._fsp--;

        int alt26 = 2;
        int LA26_0 = input.LA(1);

        if ((LA26_0 == WSSEQ)) {
          alt26 = 1;
        }
        switch (alt26) {
        case 1:
        {
          match(input, WSSEQ, FOLLOW_WSSEQ_in_property620);
        }
          break;

        }

        pushFollow(FOLLOW_property_in_property625);
        // Recursive: a view inside a view nests one ViewDerivedLeafProperty in another. The outer
        // one keeps its own relationship end.
        p = property();

        state._fsp--;

        int alt27 = 2;
        int LA27_0 = input.LA(1);

        if ((LA27_0 == WSSEQ)) {
          alt27 = 1;
        }
        switch (alt27) {
        case 1:
        {
          match(input, WSSEQ, FOLLOW_WSSEQ_in_property627);
        }
          break;

        }

        match(input, RIGHT_PARENTHESIS, FOLLOW_RIGHT_PARENTHESIS_in_property630);

        prop = new ViewDerivedLeafProperty(vRelEnd, p);

      }
        break;

      }

    }

    catch (RecognitionException ex) {
      throw new IteraQl2Exception(20006, "The entered query is not syntactically correct: " + getErrorMessage(ex, tokenNames));
    } finally {
    }
    return prop;
  }


  // feature : relationshipEnd | property ;
  public final Feature feature() throws RecognitionException {
    // Picks by the first token. SLASH or FULL_STOP starts a relationship end, and AT_SIGN or the
    // count, fold-level or view keyword starts a property. Both results are returned as a Feature,
    // so both types are assignable to it.
    Feature feature = null;

    RelationshipEnd rEnd = null;

    PredicateLeafProperty p = null;

    try {
      int alt29 = 2;
      int LA29_0 = input.LA(1);

      if ((LA29_0 == FULL_STOP || LA29_0 == SLASH)) {
        alt29 = 1;
      } else if ((LA29_0 == AT_SIGN || LA29_0 == KEYWORD_COUNT || LA29_0 == KEYWORD_FOLD_LEVEL || LA29_0 == KEYWORD_VIEW)) {
        alt29 = 2;
      } else {
        NoViableAltException nvae = new NoViableAltException("", 29, 0, input);

        throw nvae;
      }
      switch (alt29) {
      case 1:
      {
        pushFollow(FOLLOW_relationshipEnd_in_feature660);
        rEnd = relationshipEnd();

        state._fsp--;

        feature = rEnd;
      }
        break;
      case 2:
      {
        pushFollow(FOLLOW_property_in_feature680);
        p = property();

        state._fsp--;

        feature = p;
      }
        break;

      }

    }

    catch (RecognitionException ex) {
      throw new IteraQl2Exception(20006, "The entered query is not syntactically correct: " + getErrorMessage(ex, tokenNames));
    } finally {
    }
    return feature;
  }


  // predicate : LEFT_PARENTHESIS ( WSSEQ )? predicate RIGHT_PARENTHESIS ( WSSEQ )? ( booleanOperationPredicate )?
  // | basePredicate ( compositePredicate )? | notPredicate ;
  public final Predicate predicate() throws RecognitionException {
    // Three forms chosen by the first token: a parenthesised predicate, a base predicate (search
    // or property comparison), or a negation. Operators bind to the right with no precedence. @a=x
    // & @b=y | @c=z parses as PredicateNode(a, PredicateNode(b, c, OR), AND), because each
    // right-hand predicate() call takes everything up to the enclosing bracket or parenthesis.
    Predicate pred = null;

    Predicate sPred = null;

    ParserRuleReturnScope bOpPred = null;

    Predicate subPred = null;

    ParserRuleReturnScope cPred = null;

    ParserRuleReturnScope not = null;

    try {
      // KEYWORD_SEARCH starts a base predicate, though it starts no property. basePredicate
      // separates the two cases again.
      int alt34 = 3;
      switch (input.LA(1)) {
      case LEFT_PARENTHESIS:
        alt34 = 1;

        break;
      case AT_SIGN:
      case KEYWORD_COUNT:
      case KEYWORD_FOLD_LEVEL:
      case KEYWORD_SEARCH:
      case KEYWORD_VIEW:
        alt34 = 2;

        break;
      case EXCLAMATION_MARK:
        alt34 = 3;

        break;
      default:
        NoViableAltException nvae = new NoViableAltException("", 34, 0, input);

        throw nvae;
      }

      switch (alt34) {
      case 1:
      {
        // Both stay null when no operator follows the closing parenthesis, and that selects the
        // ENCLOSE node below.
        Predicate boolPred = null;
        CompositePredicateOperation boolOp = null;

        match(input, LEFT_PARENTHESIS, FOLLOW_LEFT_PARENTHESIS_in_predicate720);
        int alt30 = 2;
        int LA30_0 = input.LA(1);

        if ((LA30_0 == WSSEQ)) {
          alt30 = 1;
        }
        switch (alt30) {
        case 1:
        {
          match(input, WSSEQ, FOLLOW_WSSEQ_in_predicate722);
        }
          break;

        }

        pushFollow(FOLLOW_predicate_in_predicate727);
        sPred = predicate();

        state._fsp--;

        // The closing parenthesis must come right after what the inner predicate consumed. Any
        // trailing WSSEQ must already have been absorbed by the inner predicate's last leaf.
        match(input, RIGHT_PARENTHESIS, FOLLOW_RIGHT_PARENTHESIS_in_predicate729);
        int alt31 = 2;
        int LA31_0 = input.LA(1);

        if ((LA31_0 == WSSEQ)) {
          alt31 = 1;
        }
        switch (alt31) {
        case 1:
        {
          match(input, WSSEQ, FOLLOW_WSSEQ_in_predicate731);
        }
          break;

        }

        int alt32 = 2;
        int LA32_0 = input.LA(1);

        // After a closing parenthesis, a "!" also continues the predicate, through notPredicate().
        // "(@a=1)!@b=2" gives PredicateNode(group, leaf for b, NOT). After a base predicate, only
        // "&" and "|" continue.
        if ((LA32_0 == AMPERSAND || LA32_0 == EXCLAMATION_MARK || LA32_0 == VERTICAL_BAR)) {
          alt32 = 1;
        }
        switch (alt32) {
        case 1:
        {
          pushFollow(FOLLOW_booleanOperationPredicate_in_predicate755);
          bOpPred = booleanOperationPredicate();

          state._fsp--;

          boolPred = bOpPred != null ? ((booleanOperationPredicate_return) bOpPred).pred : null;
          boolOp = bOpPred != null ? ((booleanOperationPredicate_return) bOpPred).op : null;
        }
          break;

        }

        // With an operator the parentheses leave no node of their own: (@a=x)&@b=y gives
        // PredicateNode(a, b, AND), with a as the inner predicate itself. Without one, (@a=x)
        // gives PredicateNode(a, null, ENCLOSE).
        if (boolPred != null) {
          pred = new PredicateNode(sPred, boolPred, boolOp);
        } else {
          pred = new PredicateNode(sPred, null, CompositePredicateOperation.ENCLOSE);
        }

      }
        break;
      case 2:
      {
        pushFollow(FOLLOW_basePredicate_in_predicate801);
        subPred = basePredicate();

        state._fsp--;

        int alt33 = 2;
        int LA33_0 = input.LA(1);

        // A WSSEQ before & or | is not skipped at this level, so whitespace before an operator
        // works only when the leaf has absorbed it. Leaves that end in a plain value, a string
        // operation or a search absorb one trailing WSSEQ. A leaf compared with a property does
        // not, and the predicate then ends at the WSSEQ.
        if ((LA33_0 == AMPERSAND || LA33_0 == VERTICAL_BAR)) {
          alt33 = 1;
        }
        switch (alt33) {
        case 1:
        {
          pushFollow(FOLLOW_compositePredicate_in_predicate805);
          cPred = compositePredicate();

          state._fsp--;
        }
          break;

        }

        if (cPred != null) {
          pred = new PredicateNode(subPred, cPred != null ? ((compositePredicate_return) cPred).pred : null, cPred != null ? ((compositePredicate_return) cPred).op
              : null);
        } else {
          // A lone leaf is returned as it is, with no wrapping node.
          pred = subPred;
        }

      }
        break;
      case 3:
      {
        pushFollow(FOLLOW_notPredicate_in_predicate827);
        not = notPredicate();

        state._fsp--;

        // Wraps whatever notPredicate parsed in a node that has no right operand.
        pred = new PredicateNode(not != null ? ((notPredicate_return) not).pred : null, null, not != null ? ((notPredicate_return) not).op : null);
      }
        break;

      }

    }

    catch (RecognitionException ex) {
      throw new IteraQl2Exception(20006, "The entered query is not syntactically correct: " + getErrorMessage(ex, tokenNames));
    } finally {
    }
    return pred;
  }

  /**
   * Carries the right operand and its operator back to predicate(). For a negation op is NOT and
   * pred is the negated predicate.
   */
  public static class booleanOperationPredicate_return extends ParserRuleReturnScope {
    public Predicate pred;
    public CompositePredicateOperation op;

  };

  // booleanOperationPredicate : compositePredicate | notPredicate ;
  public final IteraQl2Parser.booleanOperationPredicate_return booleanOperationPredicate() throws RecognitionException {
    // Called only after a closing parenthesis and its optional WSSEQ, so LA(1) is the operator
    // itself. & or | leads to compositePredicate and ! to notPredicate, and the chosen rule's two
    // results are copied over.
    IteraQl2Parser.booleanOperationPredicate_return retval = new IteraQl2Parser.booleanOperationPredicate_return();
    retval.start = input.LT(1);

    ParserRuleReturnScope composite = null;

    ParserRuleReturnScope not = null;

    try {
      int alt35 = 2;
      int LA35_0 = input.LA(1);

      if ((LA35_0 == AMPERSAND || LA35_0 == VERTICAL_BAR)) {
        alt35 = 1;
      } else if ((LA35_0 == EXCLAMATION_MARK)) {
        alt35 = 2;
      } else {
        NoViableAltException nvae = new NoViableAltException("", 35, 0, input);

        throw nvae;
      }
      switch (alt35) {
      case 1:
      {
        pushFollow(FOLLOW_compositePredicate_in_booleanOperationPredicate866);
        composite = compositePredicate();

        state._fsp--;

        retval.pred = composite != null ? ((compositePredicate_return) composite).pred : null;
        retval.op = composite != null ? ((compositePredicate_return) composite).op : null;

      }
        break;
      case 2:
      {
        pushFollow(FOLLOW_notPredicate_in_booleanOperationPredicate899);
        not = notPredicate();

        state._fsp--;

        retval.pred = not != null ? ((notPredicate_return) not).pred : null;
        retval.op = not != null ? ((notPredicate_return) not).op : null;

      }
        break;

      }
      // LT(-1) is the last consumed token, so stop marks where this rule ended and start where it
      // began.
      retval.stop = input.LT(-1);

    }

    catch (RecognitionException ex) {
      throw new IteraQl2Exception(20006, "The entered query is not syntactically correct: " + getErrorMessage(ex, tokenNames));
    } finally {
    }
    return retval;
  }

  /**
   * Same shape as the other two-value returns; notPredicate sets op to NOT and nothing else.
   */
  public static class notPredicate_return extends ParserRuleReturnScope {
    public Predicate pred;
    public CompositePredicateOperation op;

  };

  // notPredicate : EXCLAMATION_MARK ( WSSEQ )? predicate ;
  public final IteraQl2Parser.notPredicate_return notPredicate() throws RecognitionException {
    // The negated part is a full predicate() call, so the negation covers everything after the
    // mark up to the enclosing bracket: !@a=x & @b=y gives PredicateNode(PredicateNode(a, b, AND),
    // null, NOT). To negate a alone it goes inside parentheses: (!@a=x) & @b=y gives
    // PredicateNode(PredicateNode(a, null, NOT), b, AND).
    IteraQl2Parser.notPredicate_return retval = new IteraQl2Parser.notPredicate_return();
    retval.start = input.LT(1);

    Predicate subPred = null;

    try {
      {
        match(input, EXCLAMATION_MARK, FOLLOW_EXCLAMATION_MARK_in_notPredicate938);
        int alt36 = 2;
        int LA36_0 = input.LA(1);

        if ((LA36_0 == WSSEQ)) {
          alt36 = 1;
        }
        switch (alt36) {
        case 1:
        {
          match(input, WSSEQ, FOLLOW_WSSEQ_in_notPredicate940);
        }
          break;

        }

        pushFollow(FOLLOW_predicate_in_notPredicate945);
        subPred = predicate();

        state._fsp--;

        retval.pred = subPred;
        retval.op = CompositePredicateOperation.NOT;

      }

      retval.stop = input.LT(-1);

    }

    catch (RecognitionException ex) {
      throw new IteraQl2Exception(20006, "The entered query is not syntactically correct: " + getErrorMessage(ex, tokenNames));
    } finally {
    }
    return retval;
  }

  /**
   * op is AND for & and OR for |, and pred is the whole right-hand predicate.
   */
  public static class compositePredicate_return extends ParserRuleReturnScope {
    public Predicate pred;
    public CompositePredicateOperation op;

  };

  // compositePredicate : AMPERSAND ( WSSEQ )? predicate | VERTICAL_BAR ( WSSEQ )? predicate ;
  public final IteraQl2Parser.compositePredicate_return compositePredicate() throws RecognitionException {
    // Consumes the operator, an optional WSSEQ and a full predicate for the right side, which is
    // why chains nest to the right.
    IteraQl2Parser.compositePredicate_return retval = new IteraQl2Parser.compositePredicate_return();
    retval.start = input.LT(1);

    Predicate p = null;

    try {
      int alt39 = 2;
      int LA39_0 = input.LA(1);

      if ((LA39_0 == AMPERSAND)) {
        alt39 = 1;
      } else if ((LA39_0 == VERTICAL_BAR)) {
        alt39 = 2;
      } else {
        NoViableAltException nvae = new NoViableAltException("", 39, 0, input);

        throw nvae;
      }
      switch (alt39) {
      case 1:
      {
        match(input, AMPERSAND, FOLLOW_AMPERSAND_in_compositePredicate981);
        int alt37 = 2;
        int LA37_0 = input.LA(1);

        if ((LA37_0 == WSSEQ)) {
          alt37 = 1;
        }
        switch (alt37) {
        case 1:
        {
          match(input, WSSEQ, FOLLOW_WSSEQ_in_compositePredicate983);
        }
          break;

        }

        pushFollow(FOLLOW_predicate_in_compositePredicate988);
        p = predicate();

        state._fsp--;

        retval.pred = p;
        retval.op = CompositePredicateOperation.AND;

      }
        break;
      case 2:
      {
        match(input, VERTICAL_BAR, FOLLOW_VERTICAL_BAR_in_compositePredicate1007);
        int alt38 = 2;
        int LA38_0 = input.LA(1);

        if ((LA38_0 == WSSEQ)) {
          alt38 = 1;
        }
        switch (alt38) {
        case 1:
        {
          match(input, WSSEQ, FOLLOW_WSSEQ_in_compositePredicate1009);
        }
          break;

        }

        pushFollow(FOLLOW_predicate_in_compositePredicate1014);
        p = predicate();

        state._fsp--;

        retval.pred = p;
        retval.op = CompositePredicateOperation.OR;

      }
        break;

      }
      retval.stop = input.LT(-1);

    }

    catch (RecognitionException ex) {
      throw new IteraQl2Exception(20006, "The entered query is not syntactically correct: " + getErrorMessage(ex, tokenNames));
    } finally {
    }
    return retval;
  }


  // basePredicate : KEYWORD_SEARCH LEFT_PARENTHESIS ( WSSEQ )? predicateValue ( WSSEQ )? RIGHT_PARENTHESIS ( WSSEQ )?
  // | property predicateExtension ;
  public final Predicate basePredicate() throws RecognitionException {
    // Builds a search leaf or a property comparison. Search takes one value, a NAME path or a
    // STRVALUE, and yields SearchPredicateLeaf(SimpleReferenceValue(value)). Otherwise the
    // property is read first, then predicateExtension supplies the operator string and the
    // compared value, and all three go into one PredicateLeaf.
    Predicate pred = null;

    String pVal = null;

    PredicateLeafProperty p = null;

    ParserRuleReturnScope ext = null;

    try {
      int alt43 = 2;
      int LA43_0 = input.LA(1);

      // A property starts with AT_SIGN or with the count, fold-level or view keyword. These four
      // tokens recur wherever a property may begin.
      if ((LA43_0 == KEYWORD_SEARCH)) {
        alt43 = 1;
      } else if ((LA43_0 == AT_SIGN || LA43_0 == KEYWORD_COUNT || LA43_0 == KEYWORD_FOLD_LEVEL || LA43_0 == KEYWORD_VIEW)) {
        alt43 = 2;
      } else {
        NoViableAltException nvae = new NoViableAltException("", 43, 0, input);

        throw nvae;
      }
      switch (alt43) {
      case 1:
      {
        match(input, KEYWORD_SEARCH, FOLLOW_KEYWORD_SEARCH_in_basePredicate1047);
        match(input, LEFT_PARENTHESIS, FOLLOW_LEFT_PARENTHESIS_in_basePredicate1049);
        int alt40 = 2;
        int LA40_0 = input.LA(1);

        if ((LA40_0 == WSSEQ)) {
          alt40 = 1;
        }
        switch (alt40) {
        case 1:
        {
          match(input, WSSEQ, FOLLOW_WSSEQ_in_basePredicate1051);
        }
          break;

        }

        pushFollow(FOLLOW_predicateValue_in_basePredicate1056);
        pVal = predicateValue();

        state._fsp--;

        int alt41 = 2;
        int LA41_0 = input.LA(1);

        if ((LA41_0 == WSSEQ)) {
          alt41 = 1;
        }
        switch (alt41) {
        case 1:
        {
          match(input, WSSEQ, FOLLOW_WSSEQ_in_basePredicate1058);
        }
          break;

        }

        match(input, RIGHT_PARENTHESIS, FOLLOW_RIGHT_PARENTHESIS_in_basePredicate1061);
        int alt42 = 2;
        int LA42_0 = input.LA(1);

        if ((LA42_0 == WSSEQ)) {
          alt42 = 1;
        }
        switch (alt42) {
        case 1:
        {
          match(input, WSSEQ, FOLLOW_WSSEQ_in_basePredicate1063);
        }
          break;

        }

        // Search accepts whitespace around its value and after its closing parenthesis. The
        // trailing WSSEQ lets a following & or | be reached.
        pred = new SearchPredicateLeaf(new SimpleReferenceValue(pVal));

      }
        break;
      case 2:
      {
        pushFollow(FOLLOW_property_in_basePredicate1096);
        // Any property kind can be compared, including derived ones such as a count or a view.
        p = property();

        state._fsp--;

        pushFollow(FOLLOW_predicateExtension_in_basePredicate1100);
        ext = predicateExtension();

        state._fsp--;

        // Example: @age>=x gives PredicateLeaf(CanonicLeafProperty("age"), ">=",
        // SimpleReferenceValue("x")).
        pred = new PredicateLeaf(p, ext != null ? ((predicateExtension_return) ext).op : null, ext != null ? ((predicateExtension_return) ext).value : null);
      }
        break;

      }

    }

    catch (RecognitionException ex) {
      throw new IteraQl2Exception(20006, "The entered query is not syntactically correct: " + getErrorMessage(ex, tokenNames));
    } finally {
    }
    return pred;
  }

  /**
   * op is a comparison symbol from bOperation or one of ".beginsWith", ".endsWith" and
   * ".contains"; value is the operand, a plain string or a property.
   */
  public static class predicateExtension_return extends ParserRuleReturnScope {
    public String op;
    public PredicateLeafReferenceValue value;

  };

  // predicateExtension : bOperation ( property | predicateValue ( WSSEQ )? )
  // | ( WSSEQ )? FULL_STOP KEYWORD_BEGINS_WITH LEFT_PARENTHESIS ( WSSEQ )? stringPropertyValue ( WSSEQ )? RIGHT_PARENTHESIS ( WSSEQ )?
  // | ( WSSEQ )? FULL_STOP KEYWORD_ENDS_WITH LEFT_PARENTHESIS ( WSSEQ )? stringPropertyValue ( WSSEQ )? RIGHT_PARENTHESIS ( WSSEQ )?
  // | ( WSSEQ )? FULL_STOP KEYWORD_CONTAINS LEFT_PARENTHESIS ( WSSEQ )? stringPropertyValue ( WSSEQ )? RIGHT_PARENTHESIS ( WSSEQ )? ;
  public final IteraQl2Parser.predicateExtension_return predicateExtension() throws RecognitionException {
    // Uses up to three tokens of lookahead. A comparison starts with =, !, > or <, and a string
    // operation starts with a dot whose next token names the operation; either may follow a WSSEQ.
    // For WSSEQ FULL_STOP KEYWORD_CONTAINS the decision reads LA(3) and picks alternative 4.
    IteraQl2Parser.predicateExtension_return retval = new IteraQl2Parser.predicateExtension_return();
    retval.start = input.LT(1);

    String bOp = null;

    PredicateLeafProperty p = null;

    String pVal = null;

    PredicateLeafReferenceValue bVal = null;

    PredicateLeafReferenceValue eVal = null;

    PredicateLeafReferenceValue cVal = null;

    try {
      int alt58 = 4;
      switch (input.LA(1)) {
      case EQUALS:
      case EXCLAMATION_MARK:
      case GREATER_THAN:
      case LESS_THAN:
        alt58 = 1;

        break;
      case FULL_STOP:
        switch (input.LA(2)) {
        case KEYWORD_BEGINS_WITH:
          alt58 = 2;

          break;
        case KEYWORD_ENDS_WITH:
          alt58 = 3;

          break;
        case KEYWORD_CONTAINS:
          alt58 = 4;

          break;
        default:
          int nvaeMark = input.mark();
          try {
            // The token after the dot is recorded in the exception, and the rewind restores the
            // position before the exception leaves.
            input.consume();
            NoViableAltException nvae = new NoViableAltException("", 58, 3, input);

            throw nvae;
          } finally {
            input.rewind(nvaeMark);
          }
        }

        break;
      case WSSEQ:
        int LA58_1 = input.LA(2);

        // EQUALS and EXCLAMATION_MARK are 8 and 9, so the range covers both. Together with
        // GREATER_THAN and LESS_THAN these are every token bOperation can start with after its
        // optional WSSEQ.
        if (((LA58_1 >= EQUALS && LA58_1 <= EXCLAMATION_MARK) || LA58_1 == GREATER_THAN || LA58_1 == LESS_THAN)) {
          alt58 = 1;
        } else if ((LA58_1 == FULL_STOP)) {
          switch (input.LA(3)) {
          case KEYWORD_BEGINS_WITH:
            alt58 = 2;

            break;
          case KEYWORD_ENDS_WITH:
            alt58 = 3;

            break;
          case KEYWORD_CONTAINS:
            alt58 = 4;

            break;
          default:
            int nvaeMark = input.mark();
            try {
              // Two tokens are skipped, the WSSEQ and the dot, so the exception records the
              // unknown token after the dot.
              for (int nvaeConsume = 0; nvaeConsume < 2; nvaeConsume++) {
                input.consume();
              }
              NoViableAltException nvae = new NoViableAltException("", 58, 3, input);

              throw nvae;
            } finally {
              input.rewind(nvaeMark);
            }
          }

        } else {
          int nvaeMark = input.mark();
          try {
            input.consume();
            NoViableAltException nvae = new NoViableAltException("", 58, 1, input);

            throw nvae;
          } finally {
            input.rewind(nvaeMark);
          }
        }
        break;
      // A property with no comparison or string operation after it has no alternative, so every
      // property leaf needs an operator and a value.
      default:
        NoViableAltException nvae = new NoViableAltException("", 58, 0, input);

        throw nvae;
      }

      switch (alt58) {
      case 1:
      {
        pushFollow(FOLLOW_bOperation_in_predicateExtension1135);
        bOp = bOperation();

        state._fsp--;

        // The operator is stored before its operand is parsed. If the operand fails, the exception
        // drops the whole return value.
        retval.op = bOp;
        int alt45 = 2;
        int LA45_0 = input.LA(1);

        // The operand is a property when it starts like one, otherwise a NAME path or a STRVALUE.
        // Any WSSEQ before it has already been matched by bOperation.
        if ((LA45_0 == AT_SIGN || LA45_0 == KEYWORD_COUNT || LA45_0 == KEYWORD_FOLD_LEVEL || LA45_0 == KEYWORD_VIEW)) {
          alt45 = 1;
        } else if ((LA45_0 == NAME || LA45_0 == STRVALUE)) {
          alt45 = 2;
        } else {
          NoViableAltException nvae = new NoViableAltException("", 45, 0, input);

          throw nvae;
        }
        switch (alt45) {
        case 1:
        {
          pushFollow(FOLLOW_property_in_predicateExtension1152);
          p = property();

          state._fsp--;

          retval.value = new PropertyAsReferenceValue(p);
        }
          break;
        case 2:
        {
          pushFollow(FOLLOW_predicateValue_in_predicateExtension1175);
          pVal = predicateValue();

          state._fsp--;

          retval.value = new SimpleReferenceValue(pVal);
          int alt44 = 2;
          int LA44_0 = input.LA(1);

          // Only the plain-value operand absorbs a trailing WSSEQ here, so a following & or | can
          // still be reached. After a property operand it is not taken.
          if ((LA44_0 == WSSEQ)) {
            alt44 = 1;
          }
          switch (alt44) {
          case 1:
          {
            match(input, WSSEQ, FOLLOW_WSSEQ_in_predicateExtension1188);
          }
            break;

          }

        }
          break;

        }

      }
        break;
      case 2:
      {
        // In the string operations the leading WSSEQ is matched by this rule; in the comparison
        // form bOperation matches it.
        int alt46 = 2;
        int LA46_0 = input.LA(1);

        if ((LA46_0 == WSSEQ)) {
          alt46 = 1;
        }
        switch (alt46) {
        case 1:
        {
          match(input, WSSEQ, FOLLOW_WSSEQ_in_predicateExtension1207);
        }
          break;

        }

        match(input, FULL_STOP, FOLLOW_FULL_STOP_in_predicateExtension1210);
        match(input, KEYWORD_BEGINS_WITH, FOLLOW_KEYWORD_BEGINS_WITH_in_predicateExtension1212);
        match(input, LEFT_PARENTHESIS, FOLLOW_LEFT_PARENTHESIS_in_predicateExtension1214);
        int alt47 = 2;
        int LA47_0 = input.LA(1);

        if ((LA47_0 == WSSEQ)) {
          alt47 = 1;
        }
        switch (alt47) {
        case 1:
        {
          match(input, WSSEQ, FOLLOW_WSSEQ_in_predicateExtension1216);
        }
          break;

        }

        pushFollow(FOLLOW_stringPropertyValue_in_predicateExtension1221);
        bVal = stringPropertyValue();

        state._fsp--;

        int alt48 = 2;
        int LA48_0 = input.LA(1);

        if ((LA48_0 == WSSEQ)) {
          alt48 = 1;
        }
        switch (alt48) {
        case 1:
        {
          match(input, WSSEQ, FOLLOW_WSSEQ_in_predicateExtension1223);
        }
          break;

        }

        match(input, RIGHT_PARENTHESIS, FOLLOW_RIGHT_PARENTHESIS_in_predicateExtension1226);
        int alt49 = 2;
        int LA49_0 = input.LA(1);

        if ((LA49_0 == WSSEQ)) {
          alt49 = 1;
        }
        switch (alt49) {
        case 1:
        {
          match(input, WSSEQ, FOLLOW_WSSEQ_in_predicateExtension1228);
        }
          break;

        }

        // The operator is a fixed string. The operand from stringPropertyValue is a stripped
        // STRVALUE or a property.
        retval.op = ".beginsWith";
        retval.value = bVal;

      }
        break;
      case 3:
      {
        int alt50 = 2;
        int LA50_0 = input.LA(1);

        if ((LA50_0 == WSSEQ)) {
          alt50 = 1;
        }
        switch (alt50) {
        case 1:
        {
          match(input, WSSEQ, FOLLOW_WSSEQ_in_predicateExtension1247);
        }
          break;

        }

        match(input, FULL_STOP, FOLLOW_FULL_STOP_in_predicateExtension1250);
        match(input, KEYWORD_ENDS_WITH, FOLLOW_KEYWORD_ENDS_WITH_in_predicateExtension1252);
        match(input, LEFT_PARENTHESIS, FOLLOW_LEFT_PARENTHESIS_in_predicateExtension1254);
        int alt51 = 2;
        int LA51_0 = input.LA(1);

        if ((LA51_0 == WSSEQ)) {
          alt51 = 1;
        }
        switch (alt51) {
        case 1:
        {
          match(input, WSSEQ, FOLLOW_WSSEQ_in_predicateExtension1256);
        }
          break;

        }

        pushFollow(FOLLOW_stringPropertyValue_in_predicateExtension1261);
        eVal = stringPropertyValue();

        state._fsp--;

        int alt52 = 2;
        int LA52_0 = input.LA(1);

        if ((LA52_0 == WSSEQ)) {
          alt52 = 1;
        }
        switch (alt52) {
        case 1:
        {
          match(input, WSSEQ, FOLLOW_WSSEQ_in_predicateExtension1263);
        }
          break;

        }

        match(input, RIGHT_PARENTHESIS, FOLLOW_RIGHT_PARENTHESIS_in_predicateExtension1266);
        int alt53 = 2;
        int LA53_0 = input.LA(1);

        if ((LA53_0 == WSSEQ)) {
          alt53 = 1;
        }
        switch (alt53) {
        case 1:
        {
          match(input, WSSEQ, FOLLOW_WSSEQ_in_predicateExtension1268);
        }
          break;

        }

        // Same layout as the beginsWith branch; only the operator string differs.
        retval.op = ".endsWith";
        retval.value = eVal;

      }
        break;
      case 4:
      {
        int alt54 = 2;
        int LA54_0 = input.LA(1);

        if ((LA54_0 == WSSEQ)) {
          alt54 = 1;
        }
        switch (alt54) {
        case 1:
        {
          match(input, WSSEQ, FOLLOW_WSSEQ_in_predicateExtension1287);
        }
          break;

        }

        match(input, FULL_STOP, FOLLOW_FULL_STOP_in_predicateExtension1290);
        match(input, KEYWORD_CONTAINS, FOLLOW_KEYWORD_CONTAINS_in_predicateExtension1292);
        match(input, LEFT_PARENTHESIS, FOLLOW_LEFT_PARENTHESIS_in_predicateExtension1294);
        int alt55 = 2;
        int LA55_0 = input.LA(1);

        if ((LA55_0 == WSSEQ)) {
          alt55 = 1;
        }
        switch (alt55) {
        case 1:
        {
          match(input, WSSEQ, FOLLOW_WSSEQ_in_predicateExtension1296);
        }
          break;

        }

        pushFollow(FOLLOW_stringPropertyValue_in_predicateExtension1301);
        cVal = stringPropertyValue();

        state._fsp--;

        int alt56 = 2;
        int LA56_0 = input.LA(1);

        if ((LA56_0 == WSSEQ)) {
          alt56 = 1;
        }
        switch (alt56) {
        case 1:
        {
          match(input, WSSEQ, FOLLOW_WSSEQ_in_predicateExtension1303);
        }
          break;

        }

        match(input, RIGHT_PARENTHESIS, FOLLOW_RIGHT_PARENTHESIS_in_predicateExtension1306);
        int alt57 = 2;
        int LA57_0 = input.LA(1);

        if ((LA57_0 == WSSEQ)) {
          alt57 = 1;
        }
        switch (alt57) {
        case 1:
        {
          match(input, WSSEQ, FOLLOW_WSSEQ_in_predicateExtension1308);
        }
          break;

        }

        // Same layout again, with ".contains" as the operator.
        retval.op = ".contains";
        retval.value = cVal;

      }
        break;

      }
      retval.stop = input.LT(-1);

    }

    catch (RecognitionException ex) {
      throw new IteraQl2Exception(20006, "The entered query is not syntactically correct: " + getErrorMessage(ex, tokenNames));
    } finally {
    }
    return retval;
  }


  // predicateValue : predicateValueToken | STRVALUE ;
  public final String predicateValue() throws RecognitionException {
    // Returns the operand text. A NAME path is taken as the text of all its tokens from first to
    // last, trimmed, so a.b.c becomes "a.b.c". A STRVALUE loses its first and last characters
    // after trimming.
    String value = null;

    Token val = null;
    ParserRuleReturnScope tVal = null;

    try {
      int alt59 = 2;
      int LA59_0 = input.LA(1);

      if ((LA59_0 == NAME)) {
        alt59 = 1;
      } else if ((LA59_0 == STRVALUE)) {
        alt59 = 2;
      } else {
        NoViableAltException nvae = new NoViableAltException("", 59, 0, input);

        throw nvae;
      }
      switch (alt59) {
      case 1:
      {
        pushFollow(FOLLOW_predicateValueToken_in_predicateValue1340);
        tVal = predicateValueToken();

        state._fsp--;

        // input.toString(start, stop) reads the token range that predicateValueToken covered,
        // which is why that rule returns a scope with start and stop set.
        value = (tVal != null ? input.toString(tVal.start, tVal.stop) : null).trim();

      }
        break;
      case 2:
      {
        // A trimmed token of length n keeps characters 1 to n-2, so a 7-character token yields its
        // 5 inner characters.
        val = (Token) match(input, STRVALUE, FOLLOW_STRVALUE_in_predicateValue1362);

        // strip the enclosing quotation marks
        value = (val != null ? val.getText() : null).trim()
            .substring(1, (val != null ? val.getText() : null).trim().length() - 1);
      }
        break;

      }

    }

    catch (RecognitionException ex) {
      throw new IteraQl2Exception(20006, "The entered query is not syntactically correct: " + getErrorMessage(ex, tokenNames));
    } finally {
    }
    return value;
  }

  /**
   * val holds the joined text, and start and stop from the base class mark the token range.
   */
  public static class predicateValueToken_return extends ParserRuleReturnScope {
    public String val;

  };

  // predicateValueToken : NAME ( FULL_STOP NAME )* ;
  public final IteraQl2Parser.predicateValueToken_return predicateValueToken() throws RecognitionException {
    // Reads NAME, then any number of FULL_STOP NAME pairs, concatenating their text. A dot is
    // always taken as a continuation, so a dot after a value must be followed by NAME or the match
    // fails.
    IteraQl2Parser.predicateValueToken_return retval = new IteraQl2Parser.predicateValueToken_return();
    retval.start = input.LT(1);

    Token baseName = null;
    Token fs = null;
    Token aName = null;

    try {
      {
        String result = null;

        baseName = (Token) match(input, NAME, FOLLOW_NAME_in_predicateValueToken1407);

        result = baseName != null ? baseName.getText() : null;
        loop60: do {
          int alt60 = 2;
          int LA60_0 = input.LA(1);

          if ((LA60_0 == FULL_STOP)) {
            alt60 = 1;
          }

          switch (alt60) {
          case 1:
          {
            fs = (Token) match(input, FULL_STOP, FOLLOW_FULL_STOP_in_predicateValueToken1435);
            aName = (Token) match(input, NAME, FOLLOW_NAME_in_predicateValueToken1439);

            // Joins using the dot's own text: for NAME(a) FULL_STOP NAME(b), result goes from "a"
            // to "a.b".
            result = result + (fs != null ? fs.getText() : null) + (aName != null ? aName.getText() : null);

          }
            break;

          default:
            break loop60;
          }
        } while (true);

        retval.val = result;

      }

      retval.stop = input.LT(-1);

    }

    catch (RecognitionException ex) {
      throw new IteraQl2Exception(20006, "The entered query is not syntactically correct: " + getErrorMessage(ex, tokenNames));
    } finally {
    }
    return retval;
  }


  // stringPropertyValue : property | STRVALUE ;
  public final PredicateLeafReferenceValue stringPropertyValue() throws RecognitionException {
    // Reads the operand of the string operations: a property, wrapped as PropertyAsReferenceValue,
    // or a STRVALUE with its first and last characters removed. Unlike predicateValue, a bare NAME
    // path is not accepted here and ends in the no-alternative error.
    PredicateLeafReferenceValue value = null;

    Token val = null;
    PredicateLeafProperty p = null;

    try {
      int alt61 = 2;
      int LA61_0 = input.LA(1);

      if ((LA61_0 == AT_SIGN || LA61_0 == KEYWORD_COUNT || LA61_0 == KEYWORD_FOLD_LEVEL || LA61_0 == KEYWORD_VIEW)) {
        alt61 = 1;
      } else if ((LA61_0 == STRVALUE)) {
        alt61 = 2;
      } else {
        NoViableAltException nvae = new NoViableAltException("", 61, 0, input);

        throw nvae;
      }
      switch (alt61) {
      case 1:
      {
        pushFollow(FOLLOW_property_in_stringPropertyValue1493);
        p = property();

        state._fsp--;

        value = new PropertyAsReferenceValue(p);
      }
        break;
      case 2:
      {
        val = (Token) match(input, STRVALUE, FOLLOW_STRVALUE_in_stringPropertyValue1514);

        // Same trimming and one-character strip as predicateValue; the result is wrapped so that a
        // plain string can stand where a property could.
        value = new SimpleReferenceValue((val != null ? val.getText() : null).trim()
            .substring(1, (val != null ? val.getText() : null).trim().length() - 1));
      }
        break;

      }

    }

    catch (RecognitionException ex) {
      throw new IteraQl2Exception(20006, "The entered query is not syntactically correct: " + getErrorMessage(ex, tokenNames));
    } finally {
    }
    return value;
  }


  // bOperation : ( WSSEQ )? ( LESS_THAN | GREATER_THAN | LESS_THAN EQUALS | GREATER_THAN EQUALS | EQUALS
  // | EXCLAMATION_MARK EQUALS ) ( WSSEQ )? ;
  public final String bOperation() throws RecognitionException {
    // Returns the comparison as a string. < and > need a second token to tell them from <= and >=:
    // EQUALS at LA(2) selects the two-token form, while a property start, NAME, STRVALUE or WSSEQ
    // selects the single symbol. ! is accepted only as !=, and = stands alone. One WSSEQ is
    // allowed on each side.
    String op = null;

    try {
      {
        int alt62 = 2;
        int LA62_0 = input.LA(1);

        if ((LA62_0 == WSSEQ)) {
          alt62 = 1;
        }
        switch (alt62) {
        case 1:
        {
          match(input, WSSEQ, FOLLOW_WSSEQ_in_bOperation1538);
        }
          break;

        }

        int alt63 = 6;
        switch (input.LA(1)) {
        case LESS_THAN:
          // For < followed by any other token, such as & or a closing bracket, no operand can
          // follow, and the error is raised at the token after the <.
          switch (input.LA(2)) {
          case EQUALS:
            alt63 = 3;

            break;
          case AT_SIGN:
          case KEYWORD_COUNT:
          case KEYWORD_FOLD_LEVEL:
          case KEYWORD_VIEW:
          case NAME:
          case STRVALUE:
          case WSSEQ:
            alt63 = 1;

            break;
          default:
            int nvaeMark = input.mark();
            try {
              input.consume();
              NoViableAltException nvae = new NoViableAltException("", 63, 1, input);

              throw nvae;
            } finally {
              input.rewind(nvaeMark);
            }
          }

          break;
        case GREATER_THAN:
          switch (input.LA(2)) {
          case EQUALS:
            alt63 = 4;

            break;
          case AT_SIGN:
          case KEYWORD_COUNT:
          case KEYWORD_FOLD_LEVEL:
          case KEYWORD_VIEW:
          case NAME:
          case STRVALUE:
          case WSSEQ:
            alt63 = 2;

            break;
          default:
            int nvaeMark = input.mark();
            try {
              input.consume();
              NoViableAltException nvae = new NoViableAltException("", 63, 2, input);

              throw nvae;
            } finally {
              input.rewind(nvaeMark);
            }
          }

          break;
        // EQUALS alone gives "="; a second EQUALS would then be read as the operand and fail.
        case EQUALS:
          alt63 = 5;

          break;
        // ! is only the first half of "!="; for a lone ! the EQUALS match below fails.
        case EXCLAMATION_MARK:
          alt63 = 6;

          break;
        default:
          NoViableAltException nvae = new NoViableAltException("", 63, 0, input);

          throw nvae;
        }

        switch (alt63) {
        case 1:
        {
          match(input, LESS_THAN, FOLLOW_LESS_THAN_in_bOperation1546);
          op = "<";
        }
          break;
        case 2:
        {
          match(input, GREATER_THAN, FOLLOW_GREATER_THAN_in_bOperation1556);
          op = ">";
        }
          break;
        case 3:
        {
          match(input, LESS_THAN, FOLLOW_LESS_THAN_in_bOperation1567);
          match(input, EQUALS, FOLLOW_EQUALS_in_bOperation1569);
          op = "<=";
        }
          break;
        case 4:
        {
          match(input, GREATER_THAN, FOLLOW_GREATER_THAN_in_bOperation1580);
          match(input, EQUALS, FOLLOW_EQUALS_in_bOperation1582);
          op = ">=";
        }
          break;
        case 5:
        {
          match(input, EQUALS, FOLLOW_EQUALS_in_bOperation1593);
          op = "=";
        }
          break;
        case 6:
        {
          match(input, EXCLAMATION_MARK, FOLLOW_EXCLAMATION_MARK_in_bOperation1604);
          match(input, EQUALS, FOLLOW_EQUALS_in_bOperation1606);
          op = "!=";
        }
          break;

        }

        int alt64 = 2;
        int LA64_0 = input.LA(1);

        if ((LA64_0 == WSSEQ)) {
          alt64 = 1;
        }
        // The trailing WSSEQ is taken here, so the operand rule in predicateExtension starts after
        // it.
        switch (alt64) {
        case 1:
        {
          match(input, WSSEQ, FOLLOW_WSSEQ_in_bOperation1615);
        }
          break;

        }

      }

    }

    catch (RecognitionException ex) {
      throw new IteraQl2Exception(20006, "The entered query is not syntactically correct: " + getErrorMessage(ex, tokenNames));
    } finally {
    }
    return op;
  }


  // extension : LEFT_CURLY_BRACKET ( ( NAME EQUALS ( WSSEQ )? )? property )+ ( WSSEQ )? RIGHT_CURLY_BRACKET
  // | FULL_STOP KEYWORD_CLUSTER LEFT_PARENTHESIS ( WSSEQ )? relationshipEnd ( WSSEQ )? RIGHT_PARENTHESIS
  // | FULL_STOP KEYWORD_OBJECTIFY LEFT_PARENTHESIS ( WSSEQ )? property ( WSSEQ )? RIGHT_PARENTHESIS
  // | LEFT_SQUARE_BRACKET ( WSSEQ )? predicate RIGHT_SQUARE_BRACKET
  // | FULL_STOP KEYWORD_EXPAND LEFT_PARENTHESIS ( WSSEQ )? relationshipEnd ( WSSEQ )? RIGHT_PARENTHESIS ;
  public final Extension extension() throws RecognitionException {
    // Five extension forms, chosen by the first one or two tokens: a brace list of properties
    // (MoveExtension), the cluster, objectify and expand forms after a dot, and a bracketed
    // predicate (PredicateExtension). Cluster and expand wrap a relationship end, objectify wraps
    // a property.
    Extension extension = null;

    Token newName = null;
    PredicateLeafProperty p = null;

    RelationshipEnd kRelEnd = null;

    Predicate pred = null;

    RelationshipEnd expEnd = null;

    try {
      int alt76 = 5;
      switch (input.LA(1)) {
      case LEFT_CURLY_BRACKET:
        alt76 = 1;

        break;
      case FULL_STOP:
        switch (input.LA(2)) {
        case KEYWORD_CLUSTER:
          alt76 = 2;

          break;
        case KEYWORD_OBJECTIFY:
          alt76 = 3;

          break;
        case KEYWORD_EXPAND:
          alt76 = 5;

          break;
        default:
          int nvaeMark = input.mark();
          try {
            input.consume();
            NoViableAltException nvae = new NoViableAltException("", 76, 2, input);

            throw nvae;
          } finally {
            input.rewind(nvaeMark);
          }
        }

        break;
      case LEFT_SQUARE_BRACKET:
        alt76 = 4;

        break;
      default:
        NoViableAltException nvae = new NoViableAltException("", 76, 0, input);

        throw nvae;
      }

      switch (alt76) {
      case 1:
      {
        // Holds the entries in source order. At least one is required; the EarlyExitException
        // below turns an empty brace pair into a syntax error.
        List<MoveExtensionProperty> props = new ArrayList<MoveExtensionProperty>();

        match(input, LEFT_CURLY_BRACKET, FOLLOW_LEFT_CURLY_BRACKET_in_extension1640);
        int cnt67 = 0;
        loop67: do {
          int alt67 = 2;
          int LA67_0 = input.LA(1);

          // An entry starts with a property token or with NAME. No WSSEQ may sit between entries,
          // because a WSSEQ ends the loop and only the closing brace may follow it.
          if ((LA67_0 == AT_SIGN || LA67_0 == KEYWORD_COUNT || LA67_0 == KEYWORD_FOLD_LEVEL || LA67_0 == KEYWORD_VIEW || LA67_0 == NAME)) {
            alt67 = 1;
          }

          switch (alt67) {
          case 1:
          {
            String identifier = null;

            int alt66 = 2;
            int LA66_0 = input.LA(1);

            // A NAME can only begin a rename, since no property starts with NAME, and it must be
            // followed by =. Example: NAME(n) = @x @y, with no space between the two properties,
            // gives entries (n, @x) and (null, @y).
            if ((LA66_0 == NAME)) {
              alt66 = 1;
            }
            switch (alt66) {
            case 1:
            {
              newName = (Token) match(input, NAME, FOLLOW_NAME_in_extension1668);
              match(input, EQUALS, FOLLOW_EQUALS_in_extension1670);
              int alt65 = 2;
              int LA65_0 = input.LA(1);

              if ((LA65_0 == WSSEQ)) {
                alt65 = 1;
              }
              switch (alt65) {
              case 1:
              {
                match(input, WSSEQ, FOLLOW_WSSEQ_in_extension1672);
              }
                break;

              }

              // The rename is trimmed, and it stays null for an entry that has none.
              identifier = (newName != null ? newName.getText() : null).trim();
            }
              break;

            }

            pushFollow(FOLLOW_property_in_extension1693);
            p = property();

            state._fsp--;

            props.add(new MoveExtensionProperty(identifier, p));

          }
            break;

          default:
            // cnt67 counts the entries read, so leaving the loop with zero entries is the
            // empty-list error.
            if (cnt67 >= 1) {
              break loop67;
            }
            EarlyExitException eee = new EarlyExitException(67, input);
            throw eee;
          }
          cnt67++;
        } while (true);

        int alt68 = 2;
        int LA68_0 = input.LA(1);

        if ((LA68_0 == WSSEQ)) {
          alt68 = 1;
        }
        switch (alt68) {
        case 1:
        {
          match(input, WSSEQ, FOLLOW_WSSEQ_in_extension1708);
        }
          break;

        }

        match(input, RIGHT_CURLY_BRACKET, FOLLOW_RIGHT_CURLY_BRACKET_in_extension1711);
        extension = new MoveExtension(props);

      }
        break;
      case 2:
      {
        match(input, FULL_STOP, FOLLOW_FULL_STOP_in_extension1730);
        match(input, KEYWORD_CLUSTER, FOLLOW_KEYWORD_CLUSTER_in_extension1732);
        match(input, LEFT_PARENTHESIS, FOLLOW_LEFT_PARENTHESIS_in_extension1734);
        int alt69 = 2;
        int LA69_0 = input.LA(1);

        if ((LA69_0 == WSSEQ)) {
          alt69 = 1;
        }
        switch (alt69) {
        case 1:
        {
          match(input, WSSEQ, FOLLOW_WSSEQ_in_extension1736);
        }
          break;

        }

        pushFollow(FOLLOW_relationshipEnd_in_extension1741);
        // The relationship end may be a full chain with its own extensions, and the whole chain is
        // stored on the ClusterExtension.
        kRelEnd = relationshipEnd();

        state._fsp--;

        int alt70 = 2;
        int LA70_0 = input.LA(1);

        if ((LA70_0 == WSSEQ)) {
          alt70 = 1;
        }
        switch (alt70) {
        case 1:
        {
          match(input, WSSEQ, FOLLOW_WSSEQ_in_extension1743);
        }
          break;

        }

        match(input, RIGHT_PARENTHESIS, FOLLOW_RIGHT_PARENTHESIS_in_extension1746);
        extension = new ClusterExtension(kRelEnd);

      }
        break;
      case 3:
      {
        match(input, FULL_STOP, FOLLOW_FULL_STOP_in_extension1766);
        match(input, KEYWORD_OBJECTIFY, FOLLOW_KEYWORD_OBJECTIFY_in_extension1768);
        match(input, LEFT_PARENTHESIS, FOLLOW_LEFT_PARENTHESIS_in_extension1770);
        int alt71 = 2;
        int LA71_0 = input.LA(1);

        if ((LA71_0 == WSSEQ)) {
          alt71 = 1;
        }
        switch (alt71) {
        case 1:
        {
          match(input, WSSEQ, FOLLOW_WSSEQ_in_extension1772);
        }
          break;

        }

        pushFollow(FOLLOW_property_in_extension1777);
        // Exactly one property is taken, with an optional WSSEQ on each side.
        p = property();

        state._fsp--;

        int alt72 = 2;
        int LA72_0 = input.LA(1);

        if ((LA72_0 == WSSEQ)) {
          alt72 = 1;
        }
        switch (alt72) {
        case 1:
        {
          match(input, WSSEQ, FOLLOW_WSSEQ_in_extension1779);
        }
          break;

        }

        match(input, RIGHT_PARENTHESIS, FOLLOW_RIGHT_PARENTHESIS_in_extension1782);
        extension = new ObjectifyExtension(p);

      }
        break;
      case 4:
      {
        Extension nextExtension = null;

        match(input, LEFT_SQUARE_BRACKET, FOLLOW_LEFT_SQUARE_BRACKET_in_extension1805);
        int alt73 = 2;
        int LA73_0 = input.LA(1);

        if ((LA73_0 == WSSEQ)) {
          alt73 = 1;
        }
        switch (alt73) {
        case 1:
        {
          match(input, WSSEQ, FOLLOW_WSSEQ_in_extension1807);
        }
          break;

        }

        pushFollow(FOLLOW_predicate_in_extension1812);
        pred = predicate();

        state._fsp--;

        // No WSSEQ is matched before the closing bracket. One can appear there only when the last
        // leaf has absorbed it; after a property operand the match fails.
        match(input, RIGHT_SQUARE_BRACKET, FOLLOW_RIGHT_SQUARE_BRACKET_in_extension1814);
        extension = new PredicateExtension(pred);

      }
        break;
      case 5:
      {
        Extension nextExtension = null;

        match(input, FULL_STOP, FOLLOW_FULL_STOP_in_extension1837);
        match(input, KEYWORD_EXPAND, FOLLOW_KEYWORD_EXPAND_in_extension1839);
        match(input, LEFT_PARENTHESIS, FOLLOW_LEFT_PARENTHESIS_in_extension1841);
        int alt74 = 2;
        int LA74_0 = input.LA(1);

        if ((LA74_0 == WSSEQ)) {
          alt74 = 1;
        }
        switch (alt74) {
        case 1:
        {
          match(input, WSSEQ, FOLLOW_WSSEQ_in_extension1843);
        }
          break;

        }

        pushFollow(FOLLOW_relationshipEnd_in_extension1848);
        // As with cluster, the whole chain up to the closing parenthesis becomes the
        // ExpandExtension's end.
        expEnd = relationshipEnd();

        state._fsp--;

        int alt75 = 2;
        int LA75_0 = input.LA(1);

        if ((LA75_0 == WSSEQ)) {
          alt75 = 1;
        }
        switch (alt75) {
        case 1:
        {
          match(input, WSSEQ, FOLLOW_WSSEQ_in_extension1850);
        }
          break;

        }

        match(input, RIGHT_PARENTHESIS, FOLLOW_RIGHT_PARENTHESIS_in_extension1853);
        extension = new ExpandExtension(expEnd);

      }
        break;

      }

    }

    catch (RecognitionException ex) {
      throw new IteraQl2Exception(20006, "The entered query is not syntactically correct: " + getErrorMessage(ex, tokenNames));
    } finally {
    }
    return extension;
  }


  /**
   * Follow sets named after the token or rule, the rule that holds the call site, and a site
   * number. match and pushFollow pass them to the runtime, which consults them when a token does
   * not match. Editing a rule without updating its sets leaves the runtime with wrong expectations
   * for that site.
   */
  public static final BitSet FOLLOW_universalType_in_query79 = new BitSet(new long[] { 0x0000010A00000400L });
  public static final BitSet FOLLOW_WSSEQ_in_query89 = new BitSet(new long[] { 0x0000000800000400L });
  public static final BitSet FOLLOW_relationshipEnd_in_query94 = new BitSet(new long[] { 0x0000010200000000L });
  public static final BitSet FOLLOW_WSSEQ_in_query106 = new BitSet(new long[] { 0x0000000200000000L });
  public static final BitSet FOLLOW_SEMICOLON_in_query109 = new BitSet(new long[] { 0x0000000000000002L });
  public static final BitSet FOLLOW_NAME_in_universalType134 = new BitSet(new long[] { 0x000001000A000402L });
  public static final BitSet FOLLOW_WSSEQ_in_universalType143 = new BitSet(new long[] { 0x000000000A000400L });
  public static final BitSet FOLLOW_universalTypeExtension_in_universalType148 = new BitSet(new long[] { 0x000001000A000402L });
  public static final BitSet FOLLOW_FULL_STOP_in_universalTypeExtension182 = new BitSet(new long[] { 0x0000000000200000L });
  public static final BitSet FOLLOW_KEYWORD_POWER_in_universalTypeExtension184 = new BitSet(new long[] { 0x0000000004000000L });
  public static final BitSet FOLLOW_LEFT_PARENTHESIS_in_universalTypeExtension186 = new BitSet(new long[] { 0x0000010080000000L });
  public static final BitSet FOLLOW_WSSEQ_in_universalTypeExtension188 = new BitSet(new long[] { 0x0000000080000000L });
  public static final BitSet FOLLOW_RIGHT_PARENTHESIS_in_universalTypeExtension191 = new BitSet(new long[] { 0x0000000000000002L });
  public static final BitSet FOLLOW_FULL_STOP_in_universalTypeExtension209 = new BitSet(new long[] { 0x0000000000080000L });
  public static final BitSet FOLLOW_KEYWORD_NULLIFY_in_universalTypeExtension211 = new BitSet(new long[] { 0x0000000004000000L });
  public static final BitSet FOLLOW_LEFT_PARENTHESIS_in_universalTypeExtension213 = new BitSet(new long[] { 0x0000010080000000L });
  public static final BitSet FOLLOW_WSSEQ_in_universalTypeExtension215 = new BitSet(new long[] { 0x0000000080000000L });
  public static final BitSet FOLLOW_RIGHT_PARENTHESIS_in_universalTypeExtension218 = new BitSet(new long[] { 0x0000000000000002L });
  public static final BitSet FOLLOW_extension_in_universalTypeExtension238 = new BitSet(new long[] { 0x0000000000000002L });
  public static final BitSet FOLLOW_SLASH_in_relationshipEnd272 = new BitSet(new long[] { 0x0000000020000000L });
  public static final BitSet FOLLOW_NAME_in_relationshipEnd276 = new BitSet(new long[] { 0x000001080A000402L });
  public static final BitSet FOLLOW_WSSEQ_in_relationshipEnd288 = new BitSet(new long[] { 0x000000000A000400L });
  public static final BitSet FOLLOW_relationshipEndExtension_in_relationshipEnd293 = new BitSet(new long[] { 0x000001080A000402L });
  public static final BitSet FOLLOW_WSSEQ_in_relationshipEnd319 = new BitSet(new long[] { 0x0000000800000400L });
  public static final BitSet FOLLOW_relationshipEnd_in_relationshipEnd324 = new BitSet(new long[] { 0x0000000000000002L });
  public static final BitSet FOLLOW_FULL_STOP_in_relationshipEnd360 = new BitSet(new long[] { 0x0000000000800000L });
  public static final BitSet FOLLOW_KEYWORD_UNFOLD_in_relationshipEnd362 = new BitSet(new long[] { 0x0000000004000000L });
  public static final BitSet FOLLOW_LEFT_PARENTHESIS_in_relationshipEnd364 = new BitSet(new long[] { 0x0000010800000400L });
  public static final BitSet FOLLOW_WSSEQ_in_relationshipEnd366 = new BitSet(new long[] { 0x0000000800000400L });
  public static final BitSet FOLLOW_relationshipEnd_in_relationshipEnd371 = new BitSet(new long[] { 0x0000010080000000L });
  public static final BitSet FOLLOW_WSSEQ_in_relationshipEnd373 = new BitSet(new long[] { 0x0000000080000000L });
  public static final BitSet FOLLOW_RIGHT_PARENTHESIS_in_relationshipEnd376 = new BitSet(new long[] { 0x000001080A000402L });
  public static final BitSet FOLLOW_WSSEQ_in_relationshipEnd388 = new BitSet(new long[] { 0x000000000A000400L });
  public static final BitSet FOLLOW_relationshipEndExtension_in_relationshipEnd393 = new BitSet(new long[] { 0x000001080A000402L });
  public static final BitSet FOLLOW_WSSEQ_in_relationshipEnd417 = new BitSet(new long[] { 0x0000000800000400L });
  public static final BitSet FOLLOW_relationshipEnd_in_relationshipEnd422 = new BitSet(new long[] { 0x0000000000000002L });
  public static final BitSet FOLLOW_FULL_STOP_in_relationshipEndExtension463 = new BitSet(new long[] { 0x0000000000080000L });
  public static final BitSet FOLLOW_KEYWORD_NULLIFY_in_relationshipEndExtension465 = new BitSet(new long[] { 0x0000000004000000L });
  public static final BitSet FOLLOW_LEFT_PARENTHESIS_in_relationshipEndExtension467 = new BitSet(new long[] { 0x0000010800000400L });
  public static final BitSet FOLLOW_WSSEQ_in_relationshipEndExtension469 = new BitSet(new long[] { 0x0000000800000400L });
  public static final BitSet FOLLOW_relationshipEnd_in_relationshipEndExtension474 = new BitSet(new long[] { 0x0000010080000000L });
  public static final BitSet FOLLOW_WSSEQ_in_relationshipEndExtension476 = new BitSet(new long[] { 0x0000000080000000L });
  public static final BitSet FOLLOW_RIGHT_PARENTHESIS_in_relationshipEndExtension479 = new BitSet(new long[] { 0x0000000000000002L });
  public static final BitSet FOLLOW_extension_in_relationshipEndExtension500 = new BitSet(new long[] { 0x0000000000000002L });
  public static final BitSet FOLLOW_AT_SIGN_in_property529 = new BitSet(new long[] { 0x0000000020000000L });
  public static final BitSet FOLLOW_NAME_in_property533 = new BitSet(new long[] { 0x0000000000000002L });
  public static final BitSet FOLLOW_KEYWORD_FOLD_LEVEL_in_property552 = new BitSet(new long[] { 0x0000000004000000L });
  public static final BitSet FOLLOW_LEFT_PARENTHESIS_in_property554 = new BitSet(new long[] { 0x0000010800000400L });
  public static final BitSet FOLLOW_WSSEQ_in_property556 = new BitSet(new long[] { 0x0000000800000400L });
  public static final BitSet FOLLOW_relationshipEnd_in_property561 = new BitSet(new long[] { 0x0000000080000000L });
  public static final BitSet FOLLOW_RIGHT_PARENTHESIS_in_property563 = new BitSet(new long[] { 0x0000000000000002L });
  public static final BitSet FOLLOW_KEYWORD_COUNT_in_property581 = new BitSet(new long[] { 0x0000000004000000L });
  public static final BitSet FOLLOW_LEFT_PARENTHESIS_in_property583 = new BitSet(new long[] { 0x0000010801048420L });
  public static final BitSet FOLLOW_WSSEQ_in_property585 = new BitSet(new long[] { 0x0000000801048420L });
  public static final BitSet FOLLOW_feature_in_property590 = new BitSet(new long[] { 0x0000000080000000L });
  public static final BitSet FOLLOW_RIGHT_PARENTHESIS_in_property592 = new BitSet(new long[] { 0x0000000000000002L });
  public static final BitSet FOLLOW_KEYWORD_VIEW_in_property609 = new BitSet(new long[] { 0x0000000004000000L });
  public static final BitSet FOLLOW_LEFT_PARENTHESIS_in_property611 = new BitSet(new long[] { 0x0000010800000400L });
  public static final BitSet FOLLOW_WSSEQ_in_property613 = new BitSet(new long[] { 0x0000000800000400L });
  public static final BitSet FOLLOW_relationshipEnd_in_property618 = new BitSet(new long[] { 0x0000010001048020L });
  public static final BitSet FOLLOW_WSSEQ_in_property620 = new BitSet(new long[] { 0x0000000001048020L });
  public static final BitSet FOLLOW_property_in_property625 = new BitSet(new long[] { 0x0000010080000000L });
  public static final BitSet FOLLOW_WSSEQ_in_property627 = new BitSet(new long[] { 0x0000000080000000L });
  public static final BitSet FOLLOW_RIGHT_PARENTHESIS_in_property630 = new BitSet(new long[] { 0x0000000000000002L });
  public static final BitSet FOLLOW_relationshipEnd_in_feature660 = new BitSet(new long[] { 0x0000000000000002L });
  public static final BitSet FOLLOW_property_in_feature680 = new BitSet(new long[] { 0x0000000000000002L });
  public static final BitSet FOLLOW_LEFT_PARENTHESIS_in_predicate720 = new BitSet(new long[] { 0x0000010005448220L });
  public static final BitSet FOLLOW_WSSEQ_in_predicate722 = new BitSet(new long[] { 0x0000000005448220L });
  public static final BitSet FOLLOW_predicate_in_predicate727 = new BitSet(new long[] { 0x0000000080000000L });
  public static final BitSet FOLLOW_RIGHT_PARENTHESIS_in_predicate729 = new BitSet(new long[] { 0x0000012000000212L });
  public static final BitSet FOLLOW_WSSEQ_in_predicate731 = new BitSet(new long[] { 0x0000002000000212L });
  public static final BitSet FOLLOW_booleanOperationPredicate_in_predicate755 = new BitSet(new long[] { 0x0000000000000002L });
  public static final BitSet FOLLOW_basePredicate_in_predicate801 = new BitSet(new long[] { 0x0000002000000012L });
  public static final BitSet FOLLOW_compositePredicate_in_predicate805 = new BitSet(new long[] { 0x0000000000000002L });
  public static final BitSet FOLLOW_notPredicate_in_predicate827 = new BitSet(new long[] { 0x0000000000000002L });
  public static final BitSet FOLLOW_compositePredicate_in_booleanOperationPredicate866 = new BitSet(new long[] { 0x0000000000000002L });
  public static final BitSet FOLLOW_notPredicate_in_booleanOperationPredicate899 = new BitSet(new long[] { 0x0000000000000002L });
  public static final BitSet FOLLOW_EXCLAMATION_MARK_in_notPredicate938 = new BitSet(new long[] { 0x0000010005448220L });
  public static final BitSet FOLLOW_WSSEQ_in_notPredicate940 = new BitSet(new long[] { 0x0000000005448220L });
  public static final BitSet FOLLOW_predicate_in_notPredicate945 = new BitSet(new long[] { 0x0000000000000002L });
  public static final BitSet FOLLOW_AMPERSAND_in_compositePredicate981 = new BitSet(new long[] { 0x0000010005448220L });
  public static final BitSet FOLLOW_WSSEQ_in_compositePredicate983 = new BitSet(new long[] { 0x0000000005448220L });
  public static final BitSet FOLLOW_predicate_in_compositePredicate988 = new BitSet(new long[] { 0x0000000000000002L });
  public static final BitSet FOLLOW_VERTICAL_BAR_in_compositePredicate1007 = new BitSet(new long[] { 0x0000010005448220L });
  public static final BitSet FOLLOW_WSSEQ_in_compositePredicate1009 = new BitSet(new long[] { 0x0000000005448220L });
  public static final BitSet FOLLOW_predicate_in_compositePredicate1014 = new BitSet(new long[] { 0x0000000000000002L });
  public static final BitSet FOLLOW_KEYWORD_SEARCH_in_basePredicate1047 = new BitSet(new long[] { 0x0000000004000000L });
  public static final BitSet FOLLOW_LEFT_PARENTHESIS_in_basePredicate1049 = new BitSet(new long[] { 0x0000011020000000L });
  public static final BitSet FOLLOW_WSSEQ_in_basePredicate1051 = new BitSet(new long[] { 0x0000001020000000L });
  public static final BitSet FOLLOW_predicateValue_in_basePredicate1056 = new BitSet(new long[] { 0x0000010080000000L });
  public static final BitSet FOLLOW_WSSEQ_in_basePredicate1058 = new BitSet(new long[] { 0x0000000080000000L });
  public static final BitSet FOLLOW_RIGHT_PARENTHESIS_in_basePredicate1061 = new BitSet(new long[] { 0x0000010000000002L });
  public static final BitSet FOLLOW_WSSEQ_in_basePredicate1063 = new BitSet(new long[] { 0x0000000000000002L });
  public static final BitSet FOLLOW_property_in_basePredicate1096 = new BitSet(new long[] { 0x0000010010000F00L });
  public static final BitSet FOLLOW_predicateExtension_in_basePredicate1100 = new BitSet(new long[] { 0x0000000000000002L });
  public static final BitSet FOLLOW_bOperation_in_predicateExtension1135 = new BitSet(new long[] { 0x0000001021048020L });
  public static final BitSet FOLLOW_property_in_predicateExtension1152 = new BitSet(new long[] { 0x0000000000000002L });
  public static final BitSet FOLLOW_predicateValue_in_predicateExtension1175 = new BitSet(new long[] { 0x0000010000000002L });
  public static final BitSet FOLLOW_WSSEQ_in_predicateExtension1188 = new BitSet(new long[] { 0x0000000000000002L });
  public static final BitSet FOLLOW_WSSEQ_in_predicateExtension1207 = new BitSet(new long[] { 0x0000000000000400L });
  public static final BitSet FOLLOW_FULL_STOP_in_predicateExtension1210 = new BitSet(new long[] { 0x0000000000001000L });
  public static final BitSet FOLLOW_KEYWORD_BEGINS_WITH_in_predicateExtension1212 = new BitSet(new long[] { 0x0000000004000000L });
  public static final BitSet FOLLOW_LEFT_PARENTHESIS_in_predicateExtension1214 = new BitSet(new long[] { 0x0000011001048020L });
  public static final BitSet FOLLOW_WSSEQ_in_predicateExtension1216 = new BitSet(new long[] { 0x0000001001048020L });
  public static final BitSet FOLLOW_stringPropertyValue_in_predicateExtension1221 = new BitSet(new long[] { 0x0000010080000000L });
  public static final BitSet FOLLOW_WSSEQ_in_predicateExtension1223 = new BitSet(new long[] { 0x0000000080000000L });
  public static final BitSet FOLLOW_RIGHT_PARENTHESIS_in_predicateExtension1226 = new BitSet(new long[] { 0x0000010000000002L });
  public static final BitSet FOLLOW_WSSEQ_in_predicateExtension1228 = new BitSet(new long[] { 0x0000000000000002L });
  public static final BitSet FOLLOW_WSSEQ_in_predicateExtension1247 = new BitSet(new long[] { 0x0000000000000400L });
  public static final BitSet FOLLOW_FULL_STOP_in_predicateExtension1250 = new BitSet(new long[] { 0x0000000000010000L });
  public static final BitSet FOLLOW_KEYWORD_ENDS_WITH_in_predicateExtension1252 = new BitSet(new long[] { 0x0000000004000000L });
  public static final BitSet FOLLOW_LEFT_PARENTHESIS_in_predicateExtension1254 = new BitSet(new long[] { 0x0000011001048020L });
  public static final BitSet FOLLOW_WSSEQ_in_predicateExtension1256 = new BitSet(new long[] { 0x0000001001048020L });
  public static final BitSet FOLLOW_stringPropertyValue_in_predicateExtension1261 = new BitSet(new long[] { 0x0000010080000000L });
  public static final BitSet FOLLOW_WSSEQ_in_predicateExtension1263 = new BitSet(new long[] { 0x0000000080000000L });
  public static final BitSet FOLLOW_RIGHT_PARENTHESIS_in_predicateExtension1266 = new BitSet(new long[] { 0x0000010000000002L });
  public static final BitSet FOLLOW_WSSEQ_in_predicateExtension1268 = new BitSet(new long[] { 0x0000000000000002L });
  public static final BitSet FOLLOW_WSSEQ_in_predicateExtension1287 = new BitSet(new long[] { 0x0000000000000400L });
  public static final BitSet FOLLOW_FULL_STOP_in_predicateExtension1290 = new BitSet(new long[] { 0x0000000000004000L });
  public static final BitSet FOLLOW_KEYWORD_CONTAINS_in_predicateExtension1292 = new BitSet(new long[] { 0x0000000004000000L });
  public static final BitSet FOLLOW_LEFT_PARENTHESIS_in_predicateExtension1294 = new BitSet(new long[] { 0x0000011001048020L });
  public static final BitSet FOLLOW_WSSEQ_in_predicateExtension1296 = new BitSet(new long[] { 0x0000001001048020L });
  public static final BitSet FOLLOW_stringPropertyValue_in_predicateExtension1301 = new BitSet(new long[] { 0x0000010080000000L });
  public static final BitSet FOLLOW_WSSEQ_in_predicateExtension1303 = new BitSet(new long[] { 0x0000000080000000L });
  public static final BitSet FOLLOW_RIGHT_PARENTHESIS_in_predicateExtension1306 = new BitSet(new long[] { 0x0000010000000002L });
  public static final BitSet FOLLOW_WSSEQ_in_predicateExtension1308 = new BitSet(new long[] { 0x0000000000000002L });
  public static final BitSet FOLLOW_predicateValueToken_in_predicateValue1340 = new BitSet(new long[] { 0x0000000000000002L });
  public static final BitSet FOLLOW_STRVALUE_in_predicateValue1362 = new BitSet(new long[] { 0x0000000000000002L });
  public static final BitSet FOLLOW_NAME_in_predicateValueToken1407 = new BitSet(new long[] { 0x0000000000000402L });
  public static final BitSet FOLLOW_FULL_STOP_in_predicateValueToken1435 = new BitSet(new long[] { 0x0000000020000000L });
  public static final BitSet FOLLOW_NAME_in_predicateValueToken1439 = new BitSet(new long[] { 0x0000000000000402L });
  public static final BitSet FOLLOW_property_in_stringPropertyValue1493 = new BitSet(new long[] { 0x0000000000000002L });
  public static final BitSet FOLLOW_STRVALUE_in_stringPropertyValue1514 = new BitSet(new long[] { 0x0000000000000002L });
  public static final BitSet FOLLOW_WSSEQ_in_bOperation1538 = new BitSet(new long[] { 0x0000000010000B00L });
  public static final BitSet FOLLOW_LESS_THAN_in_bOperation1546 = new BitSet(new long[] { 0x0000010000000002L });
  public static final BitSet FOLLOW_GREATER_THAN_in_bOperation1556 = new BitSet(new long[] { 0x0000010000000002L });
  public static final BitSet FOLLOW_LESS_THAN_in_bOperation1567 = new BitSet(new long[] { 0x0000000000000100L });
  public static final BitSet FOLLOW_EQUALS_in_bOperation1569 = new BitSet(new long[] { 0x0000010000000002L });
  public static final BitSet FOLLOW_GREATER_THAN_in_bOperation1580 = new BitSet(new long[] { 0x0000000000000100L });
  public static final BitSet FOLLOW_EQUALS_in_bOperation1582 = new BitSet(new long[] { 0x0000010000000002L });
  public static final BitSet FOLLOW_EQUALS_in_bOperation1593 = new BitSet(new long[] { 0x0000010000000002L });
  public static final BitSet FOLLOW_EXCLAMATION_MARK_in_bOperation1604 = new BitSet(new long[] { 0x0000000000000100L });
  public static final BitSet FOLLOW_EQUALS_in_bOperation1606 = new BitSet(new long[] { 0x0000010000000002L });
  public static final BitSet FOLLOW_WSSEQ_in_bOperation1615 = new BitSet(new long[] { 0x0000000000000002L });
  public static final BitSet FOLLOW_LEFT_CURLY_BRACKET_in_extension1640 = new BitSet(new long[] { 0x0000000021048020L });
  public static final BitSet FOLLOW_NAME_in_extension1668 = new BitSet(new long[] { 0x0000000000000100L });
  public static final BitSet FOLLOW_EQUALS_in_extension1670 = new BitSet(new long[] { 0x0000010001048020L });
  public static final BitSet FOLLOW_WSSEQ_in_extension1672 = new BitSet(new long[] { 0x0000000001048020L });
  public static final BitSet FOLLOW_property_in_extension1693 = new BitSet(new long[] { 0x0000010061048020L });
  public static final BitSet FOLLOW_WSSEQ_in_extension1708 = new BitSet(new long[] { 0x0000000040000000L });
  public static final BitSet FOLLOW_RIGHT_CURLY_BRACKET_in_extension1711 = new BitSet(new long[] { 0x0000000000000002L });
  public static final BitSet FOLLOW_FULL_STOP_in_extension1730 = new BitSet(new long[] { 0x0000000000002000L });
  public static final BitSet FOLLOW_KEYWORD_CLUSTER_in_extension1732 = new BitSet(new long[] { 0x0000000004000000L });
  public static final BitSet FOLLOW_LEFT_PARENTHESIS_in_extension1734 = new BitSet(new long[] { 0x0000010800000400L });
  public static final BitSet FOLLOW_WSSEQ_in_extension1736 = new BitSet(new long[] { 0x0000000800000400L });
  public static final BitSet FOLLOW_relationshipEnd_in_extension1741 = new BitSet(new long[] { 0x0000010080000000L });
  public static final BitSet FOLLOW_WSSEQ_in_extension1743 = new BitSet(new long[] { 0x0000000080000000L });
  public static final BitSet FOLLOW_RIGHT_PARENTHESIS_in_extension1746 = new BitSet(new long[] { 0x0000000000000002L });
  public static final BitSet FOLLOW_FULL_STOP_in_extension1766 = new BitSet(new long[] { 0x0000000000100000L });
  public static final BitSet FOLLOW_KEYWORD_OBJECTIFY_in_extension1768 = new BitSet(new long[] { 0x0000000004000000L });
  public static final BitSet FOLLOW_LEFT_PARENTHESIS_in_extension1770 = new BitSet(new long[] { 0x0000010001048020L });
  public static final BitSet FOLLOW_WSSEQ_in_extension1772 = new BitSet(new long[] { 0x0000000001048020L });
  public static final BitSet FOLLOW_property_in_extension1777 = new BitSet(new long[] { 0x0000010080000000L });
  public static final BitSet FOLLOW_WSSEQ_in_extension1779 = new BitSet(new long[] { 0x0000000080000000L });
  public static final BitSet FOLLOW_RIGHT_PARENTHESIS_in_extension1782 = new BitSet(new long[] { 0x0000000000000002L });
  public static final BitSet FOLLOW_LEFT_SQUARE_BRACKET_in_extension1805 = new BitSet(new long[] { 0x0000010005448220L });
  public static final BitSet FOLLOW_WSSEQ_in_extension1807 = new BitSet(new long[] { 0x0000000005448220L });
  public static final BitSet FOLLOW_predicate_in_extension1812 = new BitSet(new long[] { 0x0000000100000000L });
  public static final BitSet FOLLOW_RIGHT_SQUARE_BRACKET_in_extension1814 = new BitSet(new long[] { 0x0000000000000002L });
  public static final BitSet FOLLOW_FULL_STOP_in_extension1837 = new BitSet(new long[] { 0x0000000000020000L });
  public static final BitSet FOLLOW_KEYWORD_EXPAND_in_extension1839 = new BitSet(new long[] { 0x0000000004000000L });
  public static final BitSet FOLLOW_LEFT_PARENTHESIS_in_extension1841 = new BitSet(new long[] { 0x0000010800000400L });
  public static final BitSet FOLLOW_WSSEQ_in_extension1843 = new BitSet(new long[] { 0x0000000800000400L });
  public static final BitSet FOLLOW_relationshipEnd_in_extension1848 = new BitSet(new long[] { 0x0000010080000000L });
  public static final BitSet FOLLOW_WSSEQ_in_extension1850 = new BitSet(new long[] { 0x0000000080000000L });
  public static final BitSet FOLLOW_RIGHT_PARENTHESIS_in_extension1853 = new BitSet(new long[] { 0x0000000000000002L });
}
