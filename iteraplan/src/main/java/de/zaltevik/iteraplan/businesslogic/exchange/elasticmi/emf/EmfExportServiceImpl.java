/*
 * Builds an elasticmi metamodel in code, then, for the model, reads building blocks, information
 * systems and technical components through the DAOs and turns them into objects of that metamodel.
 * getMetamodel runs anew on each serialize call, and serializeModel hands its result to both EMF
 * mappers so the ecore and XMI agree. createModel works in two passes: it first creates an object
 * for each entity and keeps them in one map keyed by the entity, then sets the values and links,
 * which need their target objects to exist. All four DAOs must be set through the setters before
 * any call.
 */
package de.zaltevik.iteraplan.businesslogic.exchange.elasticmi.emf;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Hibernate;

import de.zaltevik.iteraplan.common.Logger;
import de.zaltevik.iteraplan.elasticmi.io.mapper.metamodel.emf.EmfMetamodelMapper;
import de.zaltevik.iteraplan.elasticmi.io.mapper.model.emf.EmfModelMapper;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.base.DateInterval;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.impl.atomic.AtomicDataType;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RMetamodel;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RPropertyExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.pojo.PojoRMetamodelCopyUtil;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WClassExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WFeatureExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WMetamodel;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WPropertyExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.WTypeGroup;
import de.zaltevik.iteraplan.elasticmi.metamodel.write.impl.WMetamodelImpl;
import de.zaltevik.iteraplan.elasticmi.model.Model;
import de.zaltevik.iteraplan.elasticmi.model.ObjectExpression;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;
import de.zaltevik.iteraplan.elasticmi.model.impl.ModelImpl;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;
import de.zaltevik.iteraplan.elasticmi.util.NamedUtil;
import de.zaltevik.iteraplan.model.BuildingBlock;
import de.zaltevik.iteraplan.model.InformationSystem;
import de.zaltevik.iteraplan.model.InformationSystemRelease;
import de.zaltevik.iteraplan.model.Project;
import de.zaltevik.iteraplan.model.Releasable;
import de.zaltevik.iteraplan.model.Release;
import de.zaltevik.iteraplan.model.TechnicalComponent;
import de.zaltevik.iteraplan.model.TechnicalComponentRelease;
import de.zaltevik.iteraplan.model.attribute.AttributeType;
import de.zaltevik.iteraplan.model.attribute.AttributeValueAssignment;
import de.zaltevik.iteraplan.persistence.dao.AttributeTypeDAO;
import de.zaltevik.iteraplan.persistence.dao.BuildingBlockDAO;
import de.zaltevik.iteraplan.persistence.dao.DAOTemplate;

/**
 * Exports the building blocks of the database through an elasticmi metamodel and model, written by the EMF mappers of
 * <code>elasticmi.io</code>. Each type is a class named as
 * its entity: <code>InformationSystem</code> and <code>TechnicalComponent</code> (with <code>availableForInterfaces</code>),
 * their releases <code>InformationSystemRelease</code> and <code>TechnicalComponentRelease</code> (<code>version</code>,
 * the date interval <code>runtimePeriod</code>, and the relationship <code>informationSystem</code> /
 * <code>technicalComponent</code> to <code>releases</code>), and <code>Project</code> (a hierarchy over
 * <code>parent</code> and <code>children</code>). Each attribute type is a text property, multi-valued where the type
 * allows several values, of every building-block type; an attribute type whose name is no valid persistent name (e.g.
 * one with a space) or is already a feature's name is left out. A building block keeps its id in the model; the
 * information systems and technical components get ids above them.
 */
public class EmfExportServiceImpl implements EmfExportService {

  private static final Logger                        LOGGER = Logger.getIteraplanLogger(EmfExportServiceImpl.class);

  /**
   * The building-block DAO feeds the first pass of createModel; the information-system and
   * technical-component DAOs feed the releasables.
   */
  private BuildingBlockDAO                           buildingBlockDAO;
  private AttributeTypeDAO                           attributeTypeDAO;
  private DAOTemplate<InformationSystem, Integer>    informationSystemDAO;
  private DAOTemplate<TechnicalComponent, Integer>   technicalComponentDAO;

  /** {@inheritDoc} */
  @Override
  public void serializeMetamodel(OutputStream out) throws IOException {
    // The metamodel is first mapped to its EMF form, then that form is saved to the stream.
    EmfMetamodelMapper.save(new EmfMetamodelMapper().write(getMetamodel()), out);
  }

  /** {@inheritDoc} */
  @Override
  public void serializeModel(OutputStream out) throws IOException {
    RMetamodel metamodel = getMetamodel();
    // One metamodel serves both the EMF form the mapper writes against and createModel, so the
    // type and property lookups there find the same features.
    new EmfModelMapper(metamodel, new EmfMetamodelMapper().write(metamodel)).write(createModel(metamodel), out);
  }

  /** {@inheritDoc} */
  @Override
  public RMetamodel getMetamodel() {
    WMetamodel metamodel = new WMetamodelImpl();
    WTypeGroup group = metamodel.createTypeGroup("iteraplan");
    // Only the release types and Project go in this list, so attribute-type properties are added
    // to them and not to InformationSystem or TechnicalComponent.
    List<WClassExpression> buildingBlockTypes = new ArrayList<WClassExpression>();
    WClassExpression informationSystem = metamodel.createClassExpression("InformationSystem", group);
    buildingBlockTypes.add(createReleaseType(metamodel, group, informationSystem, "informationSystem"));
    WClassExpression technicalComponent = metamodel.createClassExpression("TechnicalComponent", group);
    technicalComponent.createProperty("availableForInterfaces", 0, 1, false, false, false, true, AtomicDataType.BOOLEAN.type());
    buildingBlockTypes.add(createReleaseType(metamodel, group, technicalComponent, "technicalComponent"));
    WClassExpression project = metamodel.createClassExpression("Project", group);
    metamodel.createHierarchyRelationship(project);
    buildingBlockTypes.add(project);

    for (AttributeType attributeType : attributeTypeDAO.loadElementList()) {
      for (WClassExpression type : buildingBlockTypes) {
        // The check runs once per type, so an invalid name logs one warning for each of the three
        // types. A clash is decided per type: an attribute type named version clashes with both
        // release types but is still added to Project.
        if (!NamedUtil.isValid(attributeType.getName(), WPropertyExpression.class) || type.findFeatureByPersistentName(attributeType.getName()) != null) {
          LOGGER.warn("The attribute type {0} is left out of the export: its name is no valid property name of {1}", attributeType.getName(),
              type.getPersistentName());
          continue;
        }
        // A multi-assignment type gets an unlimited upper bound and any other type an upper bound
        // of 1. setAttributeValues later reads this bound to set one value or many.
        type.createProperty(attributeType.getName(), 0, attributeType.isMultiassignmenttype() ? WFeatureExpression.UNLIMITED : 1, false, false,
            false, true, AtomicDataType.STRING.type());
      }
    }
    // The writable metamodel is copied into a read-only one, which callers and createModel query.
    return PojoRMetamodelCopyUtil.rMetamodelFor(metamodel);
  }

  private static WClassExpression createReleaseType(WMetamodel metamodel, WTypeGroup group, WClassExpression releasable, String releasableEnd) {
    // The name must equal the release entity's simple class name, e.g. InformationSystem plus
    // Release, because typeOf finds types by that name.
    WClassExpression release = metamodel.createClassExpression(releasable.getPersistentName() + "Release", group);
    release.createProperty("version", 0, 1, false, false, false, true, AtomicDataType.STRING.type());
    release.createProperty("runtimePeriod", 0, 1, false, false, false, true, AtomicDataType.DURATION.type());
    // The end named after the releasable holds at most one releasable per release; the
    // releasable's releases end holds any number of releases.
    metamodel.createRelationship(release, releasableEnd, 0, 1, false, releasable, "releases", 0, WFeatureExpression.UNLIMITED, false);
    return release;
  }

  /**
   * @return the building blocks, information systems and technical components of the database as objects of the
   *         metamodel
   */
  Model createModel(RMetamodel metamodel) {
    Model model = new ModelImpl();
    // Keyed by entity, so looking up a release's releasable or a project's parent depends on the
    // entity's equals and hashCode matching the instance the DAO loaded. Insertion order puts
    // building blocks before releasables in the second pass.
    Map<Object, ObjectExpression> objects = new LinkedHashMap<Object, ObjectExpression>();
    for (BuildingBlock buildingBlock : buildingBlockDAO.loadElementList()) {
      RStructuredTypeExpression type = typeOf(metamodel, buildingBlock);
      // The building block's database id becomes the object's id; releasables get theirs from the
      // model in createReleasables.
      ObjectExpression object = model.create(type, BigInteger.valueOf(buildingBlock.getId()));
      object.setLastModificationTime(buildingBlock.getLastModificationTime());
      setAttributeValues(type, object, buildingBlock);
      objects.put(buildingBlock, object);
    }
    // Releasables are created after all building blocks and before any link is set, so a release's
    // information system or technical component is already in the map when it is connected.
    createReleasables(metamodel, model, objects, informationSystemDAO.loadElementList());
    createReleasables(metamodel, model, objects, technicalComponentDAO.loadElementList());
    for (Map.Entry<Object, ObjectExpression> entry : objects.entrySet()) {
      Object element = entry.getKey();
      ObjectExpression object = entry.getValue();
      RStructuredTypeExpression type = typeOf(metamodel, element);
      if (element instanceof Release) {
        Release release = (Release) element;
        set(type, object, "version", release.getVersion());
        set(type, object, "name", release.getReleaseName());
        // A release without a runtime period keeps the property unset; otherwise its start and end
        // become a DateInterval.
        if (release.getRuntimePeriod() != null) {
          set(type, object, "runtimePeriod", new DateInterval(release.getRuntimePeriod().getStart(), release.getRuntimePeriod().getEnd()));
        }
        // Any release that is not an InformationSystemRelease is cast as a
        // TechnicalComponentRelease.
        Releasable releasable = element instanceof InformationSystemRelease ? ((InformationSystemRelease) element).getInformationSystem()
            : ((TechnicalComponentRelease) element).getTechnicalComponent();
        if (releasable != null) {
          // The link is set from the release side, through informationSystem or technicalComponent
          // as chosen by the releasable's class. The releases end on the other side belongs to the
          // same relationship.
          connect(type, object, releasable instanceof InformationSystem ? "informationSystem" : "technicalComponent", objects.get(releasable));
        }
      } else if (element instanceof Project) {
        set(type, object, "name", ((Project) element).getName());
        // Only the parent end is connected; a project's children follow from their own parent
        // links.
        if (((Project) element).getParent() != null) {
          connect(type, object, "parent", objects.get(((Project) element).getParent()));
        }
      } else if (element instanceof TechnicalComponent) {
        set(type, object, "availableForInterfaces", Boolean.valueOf(((TechnicalComponent) element).isAvailableForInterfaces()));
      }
    }
    return model;
  }

  private static void createReleasables(RMetamodel metamodel, Model model, Map<Object, ObjectExpression> objects,
                                        List<? extends Releasable> releasables) {
    // Each releasable object is created without an explicit id and given only its name; its links
    // to releases are added later from the release side.
    for (Releasable releasable : releasables) {
      RStructuredTypeExpression type = typeOf(metamodel, releasable);
      ObjectExpression object = model.create(type);
      set(type, object, "name", releasable.getName());
      objects.put(releasable, object);
    }
  }

  private static void setAttributeValues(RStructuredTypeExpression type, ObjectExpression object, BuildingBlock buildingBlock) {
    // Values are grouped by property first, so several assignments of one attribute type end in
    // one setValue call.
    Map<RPropertyExpression, List<String>> values = new LinkedHashMap<RPropertyExpression, List<String>>();
    for (AttributeValueAssignment assignment : buildingBlock.getAttributeValueAssignments()) {
      RPropertyExpression property = type.findPropertyByPersistentName(assignment.getAttributeValue().getAbstractAttributeType().getName());
      // A null property means the attribute type was left out of the metamodel for this type, so
      // its values are dropped.
      if (property != null) {
        values.computeIfAbsent(property, p -> new ArrayList<String>()).add(assignment.getAttributeValue().getValue());
      }
    }
    for (Map.Entry<RPropertyExpression, List<String>> entry : values.entrySet()) {
      // With an upper bound of 1 only the first collected value is kept, e.g. assignments A then B
      // give A. Otherwise the whole list is set, in the order of the assignments.
      object.setValue(entry.getKey(), entry.getKey().getUpperBound() == 1 ? ElasticValue.one(ValueExpression.create(entry.getValue().get(0)))
          : ElasticValue.many(ValueExpression.create(entry.getValue())));
    }
  }

  private static RStructuredTypeExpression typeOf(RMetamodel metamodel, Object entity) {
    // Hibernate.getClass unwraps a proxy to the entity class, so a lazily loaded parent or
    // releasable still finds its type by simple name.
    return metamodel.findStructuredTypeByPersistentName(Hibernate.getClass(entity).getSimpleName());
  }

  private static void set(RStructuredTypeExpression type, ObjectExpression object, String property, Object value) {
    // Null values are skipped and the property stays unset, e.g. for a release with no version.
    if (value != null) {
      object.setValue(type.findPropertyByPersistentName(property), ElasticValue.one(ValueExpression.create(value)));
    }
  }

  private static void connect(RStructuredTypeExpression type, ObjectExpression object, String relationshipEnd, ObjectExpression to) {
    object.getModel().connect(object, type.findRelationshipEndByPersistentName(relationshipEnd), to);
  }

  public void setBuildingBlockDAO(BuildingBlockDAO buildingBlockDAO) {
    this.buildingBlockDAO = buildingBlockDAO;
  }

  public void setAttributeTypeDAO(AttributeTypeDAO attributeTypeDAO) {
    this.attributeTypeDAO = attributeTypeDAO;
  }

  public void setInformationSystemDAO(DAOTemplate<InformationSystem, Integer> informationSystemDAO) {
    this.informationSystemDAO = informationSystemDAO;
  }

  public void setTechnicalComponentDAO(DAOTemplate<TechnicalComponent, Integer> technicalComponentDAO) {
    this.technicalComponentDAO = technicalComponentDAO;
  }
}
