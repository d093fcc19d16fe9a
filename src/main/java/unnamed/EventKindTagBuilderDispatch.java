/*
 * Exposes thirty single-argument calls, one per selector value plus the default, behind one
 * Function1 type. Most branches cast the argument to TagArrayBuilder and call a Companion routine
 * of an event class. The others take a JsonBuilder, a SemanticsPropertyReceiver, a
 * Lifecycle.Event, an AnnotatedString.Annotation or an Android Context. invoke keeps no state
 * besides kind and returns the target's result unchanged.
 */
package unnamed;

import android.content.Context;

import androidx.compose.material3.internal.AccessibilityServiceStateProvider_androidKt;
import androidx.compose.material3.internal.AccessibilityUtilKt;
import androidx.compose.ui.semantics.SemanticsPropertyReceiver;
import androidx.compose.ui.text.AnnotatedString;
import androidx.compose.ui.text.AnnotatedStringKt;
import androidx.lifecycle.Lifecycle;

import app.postr.AccountCodec;
import app.postr.AttachmentUiKt;

import com.vitorpamplona.quartz.buzz.agentProfiles.AgentProfileContent;
import com.vitorpamplona.quartz.buzz.agentProfiles.AgentProfileEvent;
import com.vitorpamplona.quartz.buzz.amTurnMetrics.AgentTurnMetricEvent;
import com.vitorpamplona.quartz.buzz.amTurnMetrics.AgentTurnMetricPayload;
import com.vitorpamplona.quartz.buzz.iaIdentityArchival.ArchiveRequestEvent;
import com.vitorpamplona.quartz.buzz.iaIdentityArchival.ArchivedIdentitiesListEvent;
import com.vitorpamplona.quartz.buzz.iaIdentityArchival.ArchivedIdentityEvent;
import com.vitorpamplona.quartz.buzz.workflow.ApprovalDenyEvent;
import com.vitorpamplona.quartz.buzz.workflow.ApprovalGrantEvent;
import com.vitorpamplona.quartz.experimental.attestations.attestation.AttestationEvent;
import com.vitorpamplona.quartz.experimental.attestations.request.AttestationRequestEvent;
import com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder;
import com.vitorpamplona.quartz.nip51Lists.appCurationSet.AppCurationSetEvent;
import com.vitorpamplona.quartz.nip51Lists.articleCurationSet.ArticleCurationSetEvent;
import com.vitorpamplona.quartz.nip58Badges.accepted.AcceptedBadgeSetEvent;
import com.vitorpamplona.quartz.nip78AppData.AppDataEvent;
import com.vitorpamplona.quartz.nip78AppData.AppSpecificDataEvent;
import com.vitorpamplona.quartz.nip85TrustedAssertions.addressables.AddressableAssertionEvent;
import com.vitorpamplona.quartz.nip89AppHandlers.definition.AppDefinitionEvent;
import com.vitorpamplona.quartz.nip89AppHandlers.recommendation.AppRecommendationEvent;

import kotlin.jvm.functions.Function1;

import kotlinx.serialization.json.JsonBuilder;

/**
 * Instances carry only kind, so two instances with the same kind act the same. The argument type
 * expected depends entirely on kind and is checked only by the cast inside invoke.
 */
public final class EventKindTagBuilderDispatch implements Function1 {
    /**
     * Selectors 0 to 28 have their own branches. Any other value, negatives included, reaches the
     * default branch.
     */
    public final int kind;

    public EventKindTagBuilderDispatch(final int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(final Object o) {
        // Kinds 24 to 28 and the default all call AttestationEvent or AttestationRequestEvent
        // companions. An out-of-range kind therefore calls AttestationRequestEvent.Companion.b
        // instead of failing.
        switch (this.kind) {
            default: {
                return AttestationRequestEvent.Companion.b((TagArrayBuilder)o);
            }
            case 28: {
                return AttestationRequestEvent.Companion.a((TagArrayBuilder)o);
            }
            case 27: {
                return AttestationRequestEvent.Companion.c((TagArrayBuilder)o);
            }
            case 26: {
                return AttestationEvent.Companion.a((TagArrayBuilder)o);
            }
            case 25: {
                return AttestationEvent.Companion.c((TagArrayBuilder)o);
            }
            case 24: {
                return AttestationEvent.Companion.b((TagArrayBuilder)o);
            }
            case 23: {
                // Kind 23 is the only branch that takes an Android Context. Passing a
                // TagArrayBuilder here, as almost every neighbouring kind expects, throws
                // ClassCastException.
                return AttachmentUiKt.createImageView((Context)o);
            }
            case 22: {
                return ArticleCurationSetEvent.Companion.a((TagArrayBuilder)o);
            }
            case 21: {
                return ArchivedIdentityEvent.Companion.a((TagArrayBuilder)o);
            }
            case 20: {
                return ArchivedIdentitiesListEvent.Companion.a((TagArrayBuilder)o);
            }
            case 19: {
                return ArchiveRequestEvent.Companion.a((TagArrayBuilder)o);
            }
            case 18: {
                return ApprovalGrantEvent.Companion.a((TagArrayBuilder)o);
            }
            case 17: {
                return ApprovalDenyEvent.Companion.a((TagArrayBuilder)o);
            }
            case 16: {
                return AppSpecificDataEvent.Companion.a((TagArrayBuilder)o);
            }
            case 15: {
                // Kinds 14 and 15 both go to AppRecommendationEvent but call different routines,
                // so the exact number decides which one runs.
                return AppRecommendationEvent.Companion.b((TagArrayBuilder)o);
            }
            case 14: {
                return AppRecommendationEvent.Companion.a((TagArrayBuilder)o);
            }
            case 13: {
                return AppDefinitionEvent.Companion.a((TagArrayBuilder)o);
            }
            case 12: {
                return AppDataEvent.Companion.a((TagArrayBuilder)o);
            }
            case 11: {
                return AppCurationSetEvent.Companion.a((TagArrayBuilder)o);
            }
            case 10: {
                // Kind 10 expects an AnnotatedString.Annotation rather than a builder.
                return AnnotatedStringKt.a((AnnotatedString.Annotation)o);
            }
            case 9: {
                // Kinds 4, 6 and 9 take a kotlinx JsonBuilder, the receiver used when configuring
                // a Json instance, instead of a TagArrayBuilder.
                return AgentTurnMetricPayload.a((JsonBuilder)o);
            }
            case 8: {
                return AgentTurnMetricEvent.Companion.a((TagArrayBuilder)o);
            }
            case 7: {
                return AgentProfileEvent.Companion.a((TagArrayBuilder)o);
            }
            case 6: {
                return AgentProfileContent.a((JsonBuilder)o);
            }
            case 5: {
                return AddressableAssertionEvent.Companion.a((TagArrayBuilder)o);
            }
            case 4: {
                return AccountCodec.configureJson((JsonBuilder)o);
            }
            case 3: {
                // Kinds 2 and 3 take a SemanticsPropertyReceiver, the receiver of Compose
                // semantics blocks, and call two different AccessibilityUtilKt routines.
                return AccessibilityUtilKt.a((SemanticsPropertyReceiver)o);
            }
            case 2: {
                return AccessibilityUtilKt.c((SemanticsPropertyReceiver)o);
            }
            case 1: {
                // Kind 1 takes a Lifecycle.Event, such as one delivered to a
                // LifecycleEventObserver.
                return AccessibilityServiceStateProvider_androidKt.c((Lifecycle.Event)o);
            }
            case 0: {
                return AcceptedBadgeSetEvent.Companion.a((TagArrayBuilder)o);
            }
        }
    }
}
