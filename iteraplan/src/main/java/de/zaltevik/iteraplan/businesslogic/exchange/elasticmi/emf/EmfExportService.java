package de.zaltevik.iteraplan.businesslogic.exchange.elasticmi.emf;

import java.io.IOException;
import java.io.OutputStream;

import de.zaltevik.iteraplan.elasticmi.metamodel.read.RMetamodel;

/**
 * Exports the building blocks of the database as EMF files: the metamodel as ecore, the model as XMI. Its calls must
 * run inside a transaction.
 */
public interface EmfExportService {

  /**
   * Writes the metamodel of the building blocks as an ecore file to the stream.
   */
  void serializeMetamodel(OutputStream out) throws IOException;

  /**
   * Writes the building blocks as an XMI file, an instance of {@link #serializeMetamodel the metamodel}, to the stream.
   */
  void serializeModel(OutputStream out) throws IOException;

  /**
   * @return the metamodel the export writes: its types, properties and relationships
   */
  RMetamodel getMetamodel();
}
