/*
 * Runs the query language end to end on the Landscape fixture: text goes through the ANTLR lexer
 * and parser into a Query, is compiled against the fixture's metamodel, and is then evaluated on
 * its model. The helpers build on each other in that order, so parse alone checks syntax and
 * printing, compile adds name resolution, and objects adds evaluation. Results come back either as
 * plain objects or as a BindingSet that maps each start object to the objects it reaches. Refused
 * queries are checked by the error code of the IteraQl2Exception they raise.
 */
package de.zaltevik.iteraplan.elasticmi.iteraql2;

import static de.zaltevik.iteraplan.elasticmi.dynamic.Landscape.set;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.zaltevik.iteraplan.elasticmi.dynamic.Landscape;
import de.zaltevik.iteraplan.elasticmi.iteraql2.grammar.IteraQl2Lexer;
import de.zaltevik.iteraplan.elasticmi.iteraql2.grammar.IteraQl2Parser;
import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.CompiledQuery;
import de.zaltevik.iteraplan.elasticmi.iteraql2.qt.Query;
import de.zaltevik.iteraplan.elasticmi.model.BindingSet;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import java.util.Set;

import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.RecognitionException;
import org.junit.jupiter.api.Test;

import com.google.common.collect.Sets;

class IteraQl2Test {

  /**
   * JUnit Jupiter makes a new instance for each test method, so every test gets its own Landscape.
   */
  private final Landscape l = new Landscape();

  /**
   * Chains lexer, buffered token stream and parser, then calls the start rule query; a missing
   * semicolon already fails here with code 20006.
   */
  private static Query parse(String query) throws RecognitionException {
    return new IteraQl2Parser(new CommonTokenStream(new IteraQl2Lexer(new ANTLRStringStream(query)))).query();
  }

  /**
   * Resolves type, property and relationship end names against the fixture's metamodel, which is
   * where unknown names are refused.
   */
  private CompiledQuery compile(String query) throws RecognitionException {
    return parse(query).compile(l.metamodel);
  }

  /**
   * The cast only holds for queries whose result is a set of objects; queries ending in a path or
   * unfold give a BindingSet and are cast to that instead.
   */
  @SuppressWarnings("unchecked")
  private Set<ObjectExpression> objects(String query) throws RecognitionException {
    return set((ElasticValue<ObjectExpression>) compile(query).evaluate(l.model));
  }

  @Test
  void aQueryPrintsBackAsParsed() throws RecognitionException {
    // Printing drops all whitespace, and here 'C R M' comes back in double quotes while 'pl' comes
    // back bare.
    assertEquals("Application[(@costs>100|@name=\"C R M\")&!@status.beginsWith(pl)]/children.unfold(/children);",
        parse("Application [ ( @costs > 100 | @name = 'C R M' ) & ! @status.beginsWith('pl') ] /children .unfold(/children) ;").toString());
    // The ! between the parenthesised condition and view, and the date literal, print back
    // unchanged.
    assertEquals("Application[(@costs=1)!view(/parent@name)=01.01.2012];", parse("Application[(@costs=1)!view(/parent@name)=01.01.2012];").toString());
  }

  @Test
  void typesPathsAndPredicatesEvaluateOnTheModel() throws RecognitionException {
    assertEquals(set(l.crm, l.hr, l.payroll, l.erp), objects("Application;"));
    assertEquals(set(l.hr, l.erp), objects("Application[@costs>=200];"));
    assertEquals(set(l.crm, l.hr), objects("Application[(@status=LIVE|@costs>150)!count(/children)=0];"));
    // search takes a bare fragment, and ayr selects only payroll.
    assertEquals(set(l.payroll), objects("Application[search(ayr)];"));

    // the README's example
    BindingSet links = (BindingSet) compile("Application[@costs>=200 | count(/children)=0]/deployments/server;").evaluate(l.model);
    // Of the applications passing the filter, only erp reaches a server, so it is the only start
    // object in the binding set.
    assertEquals(set(l.erp), Sets.newHashSet(links.getAllFromElements()));
    assertEquals(set(l.host2), set(links.apply(l.erp)));
    // Unfold maps crm to both hr and payroll.
    BindingSet descendants = (BindingSet) compile("Application[@name=CRM].unfold(/children);").evaluate(l.model);
    assertEquals(set(l.crm), Sets.newHashSet(descendants.getAllFromElements()));
    assertEquals(set(l.hr, l.payroll), set(descendants.apply(l.crm)));
  }

  @Test
  void extensionsDeriveTypesAndEnds() throws RecognitionException {
    assertEquals(set(l.crm, l.hr, l.payroll), objects("Application[count(/children)=1].expand(/children);"));

    // Compiled on its own so that its derived type can be read; the objects below come from a
    // second compilation of the same text.
    CompiledQuery statuses = compile("Application.objectify(@status);");
    Set<Object> values = Sets.newHashSet();
    for (ObjectExpression status : objects("Application.objectify(@status);")) {
      // Each objectified object carries the value it stands for in its status property, read
      // through the derived type.
      values.add(statuses.getType().findPropertyByPersistentName("status").apply(status).getOne().getValue());
    }
    // Two distinct statuses give two objects, and the values read back are in lower case.
    assertEquals(Sets.newHashSet("live", "planned"), values);

    // ERP's deployment d3 is on no server: the null object stands for it
    BindingSet hosts = (BindingSet) compile("Application/deployments.nullify(/server);").evaluate(l.model);
    // ERP has two deployments, one on host2 and one on no server, so two ends.
    assertEquals(2, hosts.apply(l.erp).getSize());
    // Taking host2 away leaves exactly the null object.
    ObjectExpression none = Sets.difference(set(hosts.apply(l.erp)), set(l.host2)).iterator().next();
    // The null object has no name, so getOne yields null.
    assertNull(l.server.findPropertyByPersistentName("name").apply(none).getOne());
  }

  @Test
  void nullifyAndObjectifyPathsStartAtTheQueriedType() throws RecognitionException {
    for (String query : new String[] { "Application/deployments.nullify(/server);", "Application/deployments.objectify(@name);" }) {
      // For both extensions the relationship end's binding set starts at Application rather than
      // at Deployment, and only crm and erp appear as start objects.
      BindingSet links = compile(query).getRelationshipEnd().apply(l.model);
      assertEquals(l.application, links.getFromType());
      assertEquals(set(l.crm, l.erp), Sets.newHashSet(links.getAllFromElements()));
    }
  }

  @Test
  void syntaxErrorsAndUnknownNamesAreRefused() {
    // Without the closing semicolon, parsing alone fails.
    assertEquals(20006, assertThrows(IteraQl2Exception.class, () -> parse("Application")).getErrorCode());
    // Pairs of query and expected code: unknown type, unknown relationship end, unknown property
    // inside view, an operator the type lacks, and a value the type cannot read.
    String[][] refused = { { "Unknown;", "20001" }, { "Application/unknown;", "20003" }, { "Application[view(/parent@unknown)=x];", "20004" },
        { "Application[@costs.contains('1')];", "20005" }, { "Application[@costs=much];", "20005" } };
    for (String[] query : refused) {
      // The query text is passed as the assertion message so that a failure shows which case
      // broke.
      assertEquals(Integer.parseInt(query[1]), assertThrows(IteraQl2Exception.class, () -> compile(query[0])).getErrorCode(), query[0]);
    }
  }
}
