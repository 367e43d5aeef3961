package de.zaltevik.iteraplan.elasticmi.metamodel.common.impl.atomic;

import de.zaltevik.iteraplan.elasticmi.exception.MetamodelException;
import de.zaltevik.iteraplan.elasticmi.exception.ModelException;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.NominalScaleValueType;
import de.zaltevik.iteraplan.elasticmi.metamodel.common.ValueTypeOperatorAnnotation;
import de.zaltevik.iteraplan.elasticmi.model.ValueExpression;
import de.zaltevik.iteraplan.elasticmi.util.ElasticValue;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The geo data type supports longitude and latitude values
 * represented as two BigDecimal values with 6th digit after the
 * decimal point.
 */
public class GeoAtomicDataType extends AtomicNominalValueType<GeoAtomicDataType.GeoLocation> implements NominalScaleValueType<GeoAtomicDataType.GeoLocation> {

  /** The serialVersionUID. */
  private static final long  serialVersionUID                 = 5873793636724154739L;
  
  /** Id string of this value type. */
  public static final String GEO_ATOMIC_DATA_TYPE_PERSISTENT_NAME  = "geo";

  /**
   * Creates a new TypeFactory for geo atomic data type.
   */
  public GeoAtomicDataType() {
    super(GeoLocation.class, GEO_ATOMIC_DATA_TYPE_PERSISTENT_NAME, false);
  }

  /**
   * Creates a new geo location atomic value.
   *
   * {@inheritDoc}
   */
  @Override
  protected GeoLocation fromObjectInternal(Object object) {
    if (object == null) {
      throw new MetamodelException(4, "<null> Parameter not supported.");
    } else if (object instanceof GeoLocation) {
      // Copying through the string representation gives new BigDecimal instances, and the
      // constructor resets them to scale PRECISION.
      return new GeoLocation(new BigDecimal(((GeoLocation) object).getLongitude().toString()), new BigDecimal(((GeoLocation) object).getLatitude().toString()));
    } else {
      // The expected text is "longitude~latitude", for example "11.5~48.1". "1~2~3" and "1~" both
      // fail here.
      String[] parts = object.toString().split("~"); //$NON-NLS-1$
      if (parts.length != 2) {
        // fail always throws, so the parsing below never runs on a wrong number of parts.
        fail(object);
      }

      BigDecimal longitude = null;
      BigDecimal latitude = null;
      try {
        longitude = new BigDecimal(parts[0]);
        latitude = new BigDecimal(parts[1]);
      } catch (NumberFormatException e) {
        fail(object);
      }

      return new GeoLocation(longitude, latitude);
    }
  }

  private void fail(Object object) throws ModelException {
    throw new ModelException(200, "The value \"" + object + "\" can not be parsed to a valid geo location!");
  }

  @Override
  public String toString(Object value) {
    GeoLocation location = fromObject(value);
    // The fields are null only for a GeoLocation from the default constructor. Values print at
    // scale 6, for example "11.500000~48.100000".
    return (location.longitude == null ? "" : location.longitude) + "~" + (location.latitude == null ? "" : location.latitude); //$NON-NLS-1$ //$NON-NLS-2$
  }

  /**
   * Returns true if the first location is equal to (or is at the same location as) the second location.
   */
  @Override
  @ValueTypeOperatorAnnotation(persistentName = "=", messageKeyIdentifier = "equals", type = ValueTypeOperatorAnnotation.TypeOfOperator.COMPARISON, needsBracketing = false)
  public boolean areEquals(ElasticValue<ValueExpression> o1, ElasticValue<ValueExpression> o2) {
    if (o1.isNone()) {
      return o2.isNone();
    }
    if (o2.isNone()) {
      return false;
    }

    // The match is made at COMPARISON_PRECISION decimals with HALF_UP, so 48.1374 and 48.1366 are
    // equal because both round to 48.137, but 48.1375 rounds to 48.138.
    return GeoLocation.compare(extractValue(o1), extractValue(o2));
  }

  /**
   * Returns true if the first location is not equal to (or is not at the same location as) the second location.
   * Remark: In order to avoid problems with rounding errors, we compare to the 3rd digit after the decimal point.
   * 
   */
  @Override
  @ValueTypeOperatorAnnotation(persistentName = "!=", messageKeyIdentifier = "notequals", type = ValueTypeOperatorAnnotation.TypeOfOperator.COMPARISON, needsBracketing = false)
  public boolean notEquals(ElasticValue<ValueExpression> o1, ElasticValue<ValueExpression> o2) {
    return !areEquals(o1, o2);
  }

  /**
   * GeoLocation class.
   */
  public static class GeoLocation {
    /**
     * The constructor and setters force this scale on both coordinates.
     */
    public static final int PRECISION            = 6;
    public static final int COMPARISON_PRECISION = 3;

    private BigDecimal      longitude;

    private BigDecimal      latitude;

    /**
     * 
     * Compares two geolocation objects at a precision of {@link GeoLocation#COMPARISON_PRECISION}.
     * 
     * @param location0
     *          the first instance to compare
     * @param location1
     *          the second instance to compare
     * @return true if both latitude and longitude of both instances are equal up to the value of {@link GeoLocation#COMPARISON_PRECISION}
     */
    public static boolean compare(GeoLocation location0, GeoLocation location1) {

      // Both coordinates must be non-null. A default-constructed location has null fields, and
      // comparing it throws NullPointerException.
      BigDecimal l0lon = location0.longitude.setScale(COMPARISON_PRECISION, RoundingMode.HALF_UP);
      BigDecimal l0lat = location0.latitude.setScale(COMPARISON_PRECISION, RoundingMode.HALF_UP);
      BigDecimal l1lon = location1.longitude.setScale(COMPARISON_PRECISION, RoundingMode.HALF_UP);
      BigDecimal l1lat = location1.latitude.setScale(COMPARISON_PRECISION, RoundingMode.HALF_UP);

      return l0lon.compareTo(l1lon) == 0 && l0lat.compareTo(l1lat) == 0;
    }

    /**
     * Default constructor.
     */
    public GeoLocation() {
    };

    /**
     * Constructor with given values.
     * 
     * @param longitude
     * @param latitude
     */
    public GeoLocation(BigDecimal longitude, BigDecimal latitude) {
      // More than six decimals are rounded HALF_UP, for example 1.1234567 to 1.123457. A null
      // argument throws NullPointerException.
      this.longitude = longitude.setScale(PRECISION, RoundingMode.HALF_UP);
      this.latitude = latitude.setScale(PRECISION, RoundingMode.HALF_UP);
    }

    public BigDecimal getLongitude() {
      return longitude;
    }

    public void setLongitude(BigDecimal longitude) {
      this.longitude = longitude.setScale(PRECISION, RoundingMode.HALF_UP);
    }

    public BigDecimal getLatitude() {
      return latitude;
    }

    public void setLatitude(BigDecimal latitude) {
      this.latitude = latitude.setScale(PRECISION, RoundingMode.HALF_UP);
    }

    @Override
    public boolean equals(Object obj) {
      if (obj == null) {
        return false;
      }
      if (!(obj instanceof GeoLocation)) {
        return false;
      } else {
        GeoLocation otherLocation = (GeoLocation) obj;
        // This compares all six decimals, which is stricter than areEquals at three decimals.
        return (latitude.compareTo(otherLocation.latitude) == 0) && (longitude.compareTo(otherLocation.longitude) == 0);
      }
    }

    @Override
    public int hashCode() {
      // BigDecimal.hashCode depends on scale. It stays consistent with equals only because every
      // coordinate is forced to scale PRECISION.
      return longitude.hashCode() ^ latitude.hashCode();
    }

    @Override
    public String toString() {
      return "geo(long:" + longitude + ";lat:" + latitude + ")";
    }

  }
}
