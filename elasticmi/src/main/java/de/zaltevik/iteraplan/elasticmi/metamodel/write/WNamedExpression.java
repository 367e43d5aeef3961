package de.zaltevik.iteraplan.elasticmi.metamodel.write;

import de.zaltevik.iteraplan.elasticmi.metamodel.common.NamedExpression;

import java.io.Serializable;
import java.util.Locale;

/**
 * Write model common interface for named elements like types.
 * As atm i18n is not actually supported in iteraplan for some elements skip the locale if the element does not support it.
 */
public interface WNamedExpression extends NamedExpression, Serializable {
   /**
    * Returns the (optional) abbreviation of this named element in the given locale.
    * As atm i18n is not actually supported in iteraplan for some elements skip the locale if the element does not support it.
    * @return the (optional) abbreviation in the given locale
    */
   String getAbbreviation(Locale locale);
   /**
    * Returns the name of this named element in the given locale.
    * As atm i18n is not actually supported in iteraplan for some elements skip the locale if the element does not support it.
    * @return the name in the given locale
    */
   String getName(Locale locale);

   /**
    * Returns the description of this named element in the given locale.
    * As atm i18n is not actually supported in iteraplan for some elements skip the locale if the element does not support it.
    * @return the (optional) description in the given locale
    */
   String getDescription(Locale locale);

   /**
    * Returns the plural name of this named element in the given locale.
    * As atm i18n is not actually supported in iteraplan for some elements skip the locale if the element does not support it.
    * @return the (optional) plural name in the given locale
    */
   String getPluralName(Locale locale);

   /**
    * Set the (optional) abbreviation of this named element in the given locale. Set <code>null</code> for no abbreviation.
    * As atm i18n is not actually supported in iteraplan for some elements skip the locale if the element does not support it.
    */
   void setAbbreviation(String abbreviation, Locale locale);

   /**
    * Set the name of this named element in the given locale.
    * As atm i18n is not actually supported in iteraplan for some elements skip the locale if the element does not support it.
    * Never set a <code>null</code> name.
    */
   void setName(String name, Locale locale);

   /**
    * Set the (optional) description of this named element in the given locale. Set <code>null</code> for no description.
    * As atm i18n is not actually supported in iteraplan for some elements skip the locale if the element does not support it.
    */
   void setDescription(String description, Locale locale);

   /**
    * Set the (optional) plural name of this named element in the given locale. Set <code>null</code> for no plural name.
    * As atm i18n is not actually supported in iteraplan for some elements skip the locale if the element does not support it.
    */
   void setPluralName(String pluralName, Locale locale);

   /**
    * Returns the meta type of the represented element.
    * 
    * @return the meta type
    */
   Class<? extends WNamedExpression> getMetaType();
}
