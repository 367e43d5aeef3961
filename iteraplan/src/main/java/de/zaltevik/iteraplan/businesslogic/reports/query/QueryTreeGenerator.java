package de.zaltevik.iteraplan.businesslogic.reports.query;

import java.util.List;
import java.util.Locale;

import de.zaltevik.iteraplan.businesslogic.reports.query.node.Node;
import de.zaltevik.iteraplan.businesslogic.service.AttributeTypeService;
import de.zaltevik.iteraplan.common.error.IteraplanBusinessException;
import de.zaltevik.iteraplan.model.attribute.AttributeType;
import de.zaltevik.iteraplan.model.xml.query.QueryFormXML;
import de.zaltevik.iteraplan.persistence.Database;

/**
 * Builds the query tree of a query's forms. The forms name types and attribute types by their technical names, the
 * same in every locale.
 */
public class QueryTreeGenerator {

  /** The error code of a form naming an unknown building-block type or attribute type. */
  public static final int            UNKNOWN_TYPE = 11004;

  private final AttributeTypeService attributeTypeService;

  public QueryTreeGenerator(Locale locale, AttributeTypeService attributeTypeService) {
    this.attributeTypeService = attributeTypeService;
  }

  /**
   * @param forms
   *          the query's forms; the queries here have one, the first
   * @return the tree selecting the blocks of the form's type, with its attribute condition where the form has one
   * @throws IteraplanBusinessException
   *           ({@value #UNKNOWN_TYPE}) if the form names an unknown building-block type or attribute type
   */
  public Node generateQueryTree(List<QueryFormXML> forms) {
    QueryFormXML form = forms.get(0);
    if (!Database.getBuildingBlockTypeNames().contains(form.getType())) {
      throw new IteraplanBusinessException(UNKNOWN_TYPE, new Object[] { form.getType() });
    }
    if (form.getAttributeTypeName() == null) {
      return new Node(form.getType(), null, null);
    }
    AttributeType attributeType = attributeTypeService.getAttributeTypeByName(form.getAttributeTypeName());
    if (attributeType == null) {
      throw new IteraplanBusinessException(UNKNOWN_TYPE, new Object[] { form.getAttributeTypeName() });
    }
    return new Node(form.getType(), attributeType, form.getAttributeValue());
  }
}
