package app.billing2;

import app.abtest.cache.AbTestRemoteCache;
import app.abtest.cache.RemoteConfigKey;
import app.billing3.RevenueCatVendor;
import app.subscription.HostValidatorKt;
import app.utils.LogKtKt;

import billing.PlayStoreVendor;

import vendor.BillingVendor;

import com.velmerel.managers.AnalyticsManager;
import com.velmerel.managers.EnvironmentManager;
import com.velmerel.managers.SettingsManager;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.NoWhenBranchMatchedException;
import kotlin.TuplesKt;

/**
 * Decides which {@link BillingSource} this app instance should run.
 *
 * The {@link BillingStack} is resolved once per process from the platform,
 * the unique user id and the `BillingCustomRolloutPercent` rollout percent.
 * Where enabled, the chosen stack is also sent to analytics as the
 * "Billing Stack" property.
 */
public final class BillingProvider {

  public static final BillingProvider INSTANCE = new BillingProvider();

  private BillingProvider() {}

  // Last stack applied, so it is logged and reported only when it changes.
  private static volatile BillingStack cachedStack = null;

  public final BillingVendor getRepository() {
    BillingStack stack = getCurrentStack();
    switch (stack) {
      case REVENUECAT: return RevenueCatVendor.INSTANCE;
      // CUSTOM is served by the Play Store vendor.
      case CUSTOM:     return PlayStoreVendor.INSTANCE;
    }
    // Reached only if a constant is added to BillingStack without a case here.
    throw new NoWhenBranchMatchedException();
  }

    /**
     * Resolved once per process; the percent is passed as a supplier, so the remote flag is read
     * only if resolveVariant calls it.
     */
    private static final Lazy stackLazy = LazyKt.lazy(() -> {
      return RolloutUtils.INSTANCE.resolveVariant(false,
          EnvironmentManager.INSTANCE.getDefaultPlatform(),
          HostValidatorKt.isBaseUrlValid(),
          SettingsManager.INSTANCE.getUniqueUserId(),
          () -> initRolloutPercent());
    });

  /** Static form of {@link #getCurrentStack()} for callers that name the class only. */
  public static BillingStack currentStack() {
    return INSTANCE.getCurrentStack();
  }

  public final BillingStack getCurrentStack() {
    BillingStack stack = (BillingStack) stackLazy.getValue();
    // Runs on every call but only logs and reports when the stack differs from the last one
    // applied.
    applyStack(stack);
    return stack;
  }

  private final void applyStack(BillingStack stack) {
    if (cachedStack != stack) {
      cachedStack = stack;
      LogKtKt.logDebug("BillingVendorProvider", "Billing stack resolved: " + stack.getValue());
      // Analytics gets the stack only where this check holds; the debug log is written either way.
      if (RolloutUtils.INSTANCE.isEitherEnabled(false, HostValidatorKt.isBaseUrlValid())) {
        AnalyticsManager.INSTANCE.broadcastEventPairs(
          TuplesKt.to("Billing Stack", stack.getValue()));
      }
    }
  }

  private int rolloutPercent() {
      int defaultValue = RolloutUtils.INSTANCE.flavorCode("facts");
      int percent;
      try {
          // A missing or unparsable flag is left to parsePercent along with the flavor default.
          percent = RolloutUtils.INSTANCE.parsePercent(AbTestRemoteCache.INSTANCE.getStringForKey(RemoteConfigKey.BillingCustomRolloutPercent, ""), defaultValue);
      } catch (final Throwable e) {
          // Any failure reading or parsing the flag falls back to the default.
          percent = defaultValue;
      }
      return percent;
    }

  /**
   * Static bridge so the lazy initializer can reach the instance method through INSTANCE.
   */
  private static final int initRolloutPercent() {
      return INSTANCE.rolloutPercent();
  }
}
