package de.zaltevik.iteraplan.businesslogic.service;

import de.zaltevik.iteraplan.model.Product;

/**
 * A service for {@link Product}s.
 * It is based on the generic {@link HierarchicalBuildingBlockService}.
 */
public interface ProductService extends HierarchicalBuildingBlockService<Product, Integer> {
}
