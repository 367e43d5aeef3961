package de.zaltevik.iteraplan.elasticmi.io.mapper.xls;

import com.google.common.collect.Lists;

import de.zaltevik.iteraplan.elasticmi.messages.MessageListener;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RMetamodel;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.mask.RRelationshipMasker;
import de.zaltevik.iteraplan.elasticmi.model.Model;

import java.util.List;

import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Maps a model to an Excel workbook and back: a sheet per structured type of the metamodel, and a sheet per relationship
 * whose ends are both many-valued. Reading reports what it cannot take in to the message listener.
 */
public class XlsModelMapper {

  private final RMetamodel      metamodel;
  private final MessageListener messageListener;

  public XlsModelMapper(RMetamodel metamodel, MessageListener messageListener) {
    this.metamodel = metamodel;
    this.messageListener = messageListener;
  }

  /**
   * @return a new (xlsx) workbook holding the objects and links of the model
   */
  public Workbook write(Model model) {
    Workbook workbook = new XSSFWorkbook();
    XlsMappingUtil mappingUtil = new XlsMappingUtil(messageListener);
    List<XlsStructuredTypeMapper> typeMappers = createTypeMappers(mappingUtil);
    for (XlsStructuredTypeMapper typeMapper : typeMappers) {
      typeMapper.write(model, workbook);
    }
    // the dropdowns refer to the names of the objects on all type sheets
    for (XlsStructuredTypeMapper typeMapper : typeMappers) {
      typeMapper.style();
    }
    for (XlsRelationshipMapper relationshipMapper : createRelationshipMappers(null, mappingUtil)) {
      relationshipMapper.write(model, workbook);
    }
    return workbook;
  }

  /**
   * Reads the objects, their values and their links from the workbook into the model: first the objects of all type
   * sheets (those of rows without an id last, so they get ids that no row uses), then the links. A relationship without
   * a sheet is handed to the masker.
   */
  public void read(Workbook workbook, Model model, RRelationshipMasker relationshipMasker) {
    XlsMappingUtil mappingUtil = new XlsMappingUtil(messageListener);
    List<XlsStructuredTypeMapper> typeMappers = createTypeMappers(mappingUtil);
    for (XlsStructuredTypeMapper typeMapper : typeMappers) {
      typeMapper.read(workbook, model);
    }
    for (XlsStructuredTypeMapper typeMapper : typeMappers) {
      typeMapper.readNewObjects(model);
    }
    for (XlsStructuredTypeMapper typeMapper : typeMappers) {
      typeMapper.readRelationshipEnds(model);
    }
    for (XlsRelationshipMapper relationshipMapper : createRelationshipMappers(relationshipMasker, mappingUtil)) {
      relationshipMapper.read(workbook, model);
    }
  }

  private List<XlsStructuredTypeMapper> createTypeMappers(XlsMappingUtil mappingUtil) {
    List<XlsStructuredTypeMapper> typeMappers = Lists.newArrayList();
    for (RStructuredTypeExpression type : metamodel.getStructuredTypes()) {
      typeMappers.add(new XlsStructuredTypeMapper(type, messageListener, mappingUtil));
    }
    return typeMappers;
  }

  private List<XlsRelationshipMapper> createRelationshipMappers(RRelationshipMasker relationshipMasker, XlsMappingUtil mappingUtil) {
    List<XlsRelationshipMapper> relationshipMappers = Lists.newArrayList();
    for (RRelationshipExpression relationship : metamodel.getRelationships()) {
      RRelationshipEndExpression end0 = relationship.getRelationshipEnds().get(0);
      RRelationshipEndExpression end1 = relationship.getRelationshipEnds().get(1);
      if (end0.getUpperBound() > 1 && end1.getUpperBound() > 1 && isFirstOfItsName(end0) && isFirstOfItsName(end1)) {
        relationshipMappers.add(new XlsRelationshipMapper(relationship, relationshipMasker, messageListener, mappingUtil));
      }
    }
    return relationshipMappers;
  }

  /**
   * A type may hold several ends of one name: a subtype's copy of an inherited relationship adds one to the supertype.
   * As the objects of a model keep their links per end name, such ends share their links; only the first end of a name
   * is mapped.
   */
  static boolean isFirstOfItsName(RRelationshipEndExpression relationshipEnd) {
    return relationshipEnd.getOpposite().getType().findRelationshipEndByPersistentName(relationshipEnd.getPersistentName()) == relationshipEnd;
  }
}
