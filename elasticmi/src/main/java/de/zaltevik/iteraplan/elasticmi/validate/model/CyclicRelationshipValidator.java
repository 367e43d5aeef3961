/*
 * For each relationship marked acyclic, takes its first end and loads all objects of that end's
 * type from the model. It then runs Tarjan's strongly connected component search over the links
 * followed through that end, adding links that are seen only from the opposite end. Each cycle
 * found (a component of two or more objects, or one object linked to itself) is logged and sent to
 * the listener as a message, and the model is invalid if any cycle exists. Nodes are matched by
 * the value of their "id" property rather than by object identity.
 */
package de.zaltevik.iteraplan.elasticmi.validate.model;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import de.zaltevik.iteraplan.common.Logger;
import de.zaltevik.iteraplan.elasticmi.exception.ElasticMiException;
import de.zaltevik.iteraplan.elasticmi.messages.MessageListener;
import de.zaltevik.iteraplan.elasticmi.messages.validate.CyclicViolationMessage;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RMetamodel;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RPropertyExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.Model;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

public class CyclicRelationshipValidator extends AModelValidator implements ModelValidator {

  private static final Logger LOGGER = Logger.getIteraplanLogger(CyclicRelationshipValidator.class);

  protected CyclicRelationshipValidator(RMetamodel metamodel) {
    super(metamodel);
  }

  @Override
  public boolean validate(Model model, MessageListener messageListener) {
    boolean valid = true;
    for (RRelationshipExpression relationship : getRMetamodel().getRelationships()) {
      if (relationship.isAcyclic()) {
        RRelationshipEndExpression relationshipEnd = relationship.getRelationshipEnds().get(0);
        RStructuredTypeExpression rType = relationshipEnd.getType();
        ElasticValue<ObjectExpression> expressions = rType.apply(model);
        // The Tarjan constructor throws if the first end is not self-referencing.
        Tarjan tarjanSCC = new Tarjan(expressions.getMany(), relationshipEnd);
        Set<Set<ObjectExpression>> stronglyConnectedComponents = tarjanSCC.run();
        if (!stronglyConnectedComponents.isEmpty()) {
          valid = false;
        }
        for (Set<ObjectExpression> component : stronglyConnectedComponents) {
          LOGGER.warn("Cycle for " + component + " detected");
          messageListener.onMessage(new CyclicViolationMessage(rType, relationshipEnd, component));
        }
      }
    }
    return valid;
  }

  private static class Tarjan {
    private final RRelationshipEndExpression edgeType;
    private final RPropertyExpression           idProperty;
    private final Set<ObjectExpression>         toVisitNodes;
    private final Collection<ObjectExpression>  baseNodes;
    private final Stack<ObjectExpression>       stack;
    /**
     * Next discovery index; nodeDfs keeps each node's index and lowLink the lowest index reachable
     * from it, both keyed by id.
     */
    private int                                 maxdfs;
    private final Map<Object, Integer>          nodeDfs;
    private final Map<Object, Integer>          lowLink;
    private final Set<Set<ObjectExpression>>    connectedComponents;

    /**
     * Maps a node id to additional neighbours that are only recorded on the other end; they are
     * read when that node is visited.
     */
    private final Map<Object, Set<ObjectExpression>> extraEdges = Maps.newHashMap();

    Tarjan(Collection<ObjectExpression> nodes, RRelationshipEndExpression selfReferencingRelEnd) {
      if (!selfReferencingRelEnd.isSelfRelationship()) {
        throw new ElasticMiException(1, selfReferencingRelEnd + " is not a self referencing relationship end.");
      }

      edgeType = selfReferencingRelEnd;
      idProperty = selfReferencingRelEnd.getType().findPropertyByPersistentName("id");
      baseNodes = nodes;
      // Insertion-ordered, so run always starts the next search at the earliest unvisited node.
      toVisitNodes = Sets.newLinkedHashSet(nodes);
      stack = new Stack<ObjectExpression>();
      maxdfs = 0;
      nodeDfs = Maps.newHashMap();
      lowLink = Maps.newHashMap();
      connectedComponents = Sets.newHashSet();
    }

    Set<Set<ObjectExpression>> run() {
      while (!toVisitNodes.isEmpty()) {
        tarjan(toVisitNodes.iterator().next());
      }
      return connectedComponents;
    }

    void tarjan(ObjectExpression node) {
      Object id = get(idProperty.apply(node));
      ObjectExpression currentNode = find(baseNodes, id);
      nodeDfs.put(id, maxdfs);
      lowLink.put(id, maxdfs);
      maxdfs++;
      stack.push(currentNode);
      remove(toVisitNodes, currentNode);

      for (ObjectExpression connectedNode : edgeType.apply(currentNode)) {
        Object connectedId = get(idProperty.apply(connectedNode));
        // A self-loop: the node is recorded as its own extra neighbour, so the loop below reports
        // it.
        if (equals(id, connectedId)) {
          if (!extraEdges.containsKey(connectedId)) {
            extraEdges.put(connectedId, new HashSet<ObjectExpression>());
          }
          extraEdges.get(connectedId).add(currentNode);
        }
      }

      for (ObjectExpression connectedNode : edgeType.getOpposite().apply(currentNode)) {
        Object connectedId = get(idProperty.apply(connectedNode));
        ObjectExpression connectedBaseNode = find(baseNodes, connectedId);
        // The link is known only from the opposite end, so the current node is added as an extra
        // neighbour of the linking node.
        if (!contains(edgeType.apply(connectedBaseNode).getMany(), currentNode)) {
          if (!extraEdges.containsKey(connectedId)) {
            extraEdges.put(connectedId, new HashSet<ObjectExpression>());
          }
          extraEdges.get(connectedId).add(currentNode);
        }
      }

      Collection<ObjectExpression> connected = Sets.newHashSet(edgeType.apply(currentNode).getMany());
      if (extraEdges.containsKey(id)) {
        connected.addAll(extraEdges.get(id));
      }

      for (ObjectExpression connectedNode : connected) {
        Object connectedId = get(idProperty.apply(connectedNode));
        if (equals(id, connectedId)) {
          // A one-node cycle is added directly, because components of size one are otherwise
          // discarded below.
          connectedComponents.add(Sets.newHashSet(node));
        } else if (contains(toVisitNodes, connectedNode)) {
          tarjan(connectedNode);
          // After recursing, the child's lowLink is known and can lower this node's value.
          lowLink.put(id, Math.min(lowLink.get(id), lowLink.get(connectedId)));
        } else if (contains(stack, connectedNode)) {
          // A neighbour still on the stack belongs to the current search path, so its discovery
          // index bounds this node's lowLink. For example, with A linking to B and B to A, A gets
          // index 0 and B gets 1. B sees A on the stack, so lowLink(B)=0, and then
          // lowLink(A)=min(0,0)=0.
          lowLink.put(id, Math.min(lowLink.get(id), nodeDfs.get(connectedId)));
        }
      }

      // The node is the root of a component, so everything above it on the stack forms that
      // component. In the example this pops B and A.
      if (lowLink.get(id).intValue() == nodeDfs.get(id).intValue()) {
        Set<ObjectExpression> elementsOfConnectedComponent = Sets.newHashSet();
        ObjectExpression cNode;
        do {
          cNode = stack.pop();
          elementsOfConnectedComponent.add(cNode);
        } while (!equals(get(idProperty.apply(cNode)), get(idProperty.apply(currentNode))));

        // Single nodes without a self-loop are not cycles.
        if (elementsOfConnectedComponent.size() > 1) {
          connectedComponents.add(elementsOfConnectedComponent);
        }
      }
    }

    private boolean contains(Collection<ObjectExpression> collection, ObjectExpression node) {
      for (ObjectExpression n : collection) {
        if (equals(get(idProperty.apply(n)), get(idProperty.apply(node)))) {
          return true;
        }
      }
      return false;
    }

    private ObjectExpression find(Collection<ObjectExpression> collection, Object nodeId) {
      for (ObjectExpression node : collection) {
        if (equals(get(idProperty.apply(node)), nodeId)) {
          return node;
        }
      }
      // Returns null when no node has the given id.
      return null;
    }

    private void remove(Collection<ObjectExpression> collection, ObjectExpression treeNode) {
      Iterator<ObjectExpression> it = collection.iterator();
      while (it.hasNext()) {
        ObjectExpression next = it.next();
        // Removes every node that shares the id, not just the first.
        if (equals(get(idProperty.apply(next)), get(idProperty.apply(treeNode)))) {
          it.remove();
        }
      }
    }

    // the raw value of a single-valued id property
    private static Object get(ElasticValue<ValueExpression> value) {
      return value.getOne().getValue();
    }

    private boolean equals(Object id, Object anotherId) {
      // Null-safe comparison in which two null ids count as equal.
      return (id == null && anotherId == null) || (id != null && id.equals(anotherId));
    }
  }

}
