/*
 * Empty class with no fields or methods.
 */
package za.co.rallator.smartfica.dto;

public class UploadAgentDocumentRequest  {

}
