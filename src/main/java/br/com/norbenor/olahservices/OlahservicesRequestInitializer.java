package br.com.norbenor.olahservices;

import com.google.api.client.googleapis.services.json.CommonGoogleJsonClientRequestInitializer;

/**
 * Sets common parameters on every Olahservices request; give it to the Builder.
 */
public class OlahservicesRequestInitializer extends CommonGoogleJsonClientRequestInitializer {
}
