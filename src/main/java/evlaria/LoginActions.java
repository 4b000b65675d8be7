package evlaria;

import evlaria.account.LoginApi;

/**
 * The sign-in requests of the SDK (e-mail, phone, QR code, OIDC, password reset, token refresh).
 */
public interface LoginActions extends LoginApi {
}
