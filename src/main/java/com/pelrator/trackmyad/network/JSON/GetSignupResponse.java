package com.pelrator.trackmyad.network.JSON;

/**
 * Sign-up answer: status and message, as any other.
 */
public class GetSignupResponse extends JsonResponse {
}
