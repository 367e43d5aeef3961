package de.zaltevik.iteraplan.elasticmi.io.mapper.xls;

import de.zaltevik.iteraplan.elasticmi.messages.MessageListener;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RPropertyExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RRelationshipEndExpression;
import de.zaltevik.iteraplan.elasticmi.metamodel.read.RStructuredTypeExpression;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import org.apache.poi.ss.usermodel.Row;

/**
 * Mapper for the column of a relationship sheet naming the objects at one end, by a property (name or id) of the end's
 * type.
 */
class XlsRefPropertyMapper extends XlsPropertyMapper {

  private final RRelationshipEndExpression relationshipEnd;

  XlsRefPropertyMapper(RStructuredTypeExpression type, RPropertyExpression property, RRelationshipEndExpression relationshipEnd,
      MessageListener messageListener, XlsMappingUtil mappingUtil) {
    super(type, property, messageListener, mappingUtil);
    this.relationshipEnd = relationshipEnd;
  }

  RRelationshipEndExpression getRelationshipEnd() {
    return relationshipEnd;
  }

  /**
   * @return the value naming the object in the row; none if the cell is blank or its value is invalid
   */
  ElasticValue<ValueExpression> read(Row row) {
    ElasticValue<ValueExpression> value = mappingUtil.deserialize(row.getCell(getColumnIndex(), Row.CREATE_NULL_AS_BLANK), getProperty());
    return value.isInvalid() ? ElasticValue.<ValueExpression> none() : value;
  }
}
