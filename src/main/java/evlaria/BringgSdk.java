package evlaria;

import evlaria.account.LoginStateProvider;
import evlaria.providers.ConfigProvider;
import evlaria.providers.LocalUserProvider;
import evlaria.providers.LocationProvider;

/**
 * <p>
 * <b>Main access point to BringgSDK, Use {@link LeanBringgSDKFactory}  to initialize it.</b>
 * <p>
 * <p>
 *
 * @see LeanBringgSDKFactory.init
 */
public interface BringgSdk extends
        ShiftActions,
        LoginStateProvider,
        ConfigProvider,
        NetworkStateProvider,
        LocationProvider,
        LocalUserProvider {
}
