/*
 * Serves as a single Function1 that forwards its one argument to one of many static or companion
 * callbacks across event tags, JSON bodies, serial descriptors, file and coroutine code. The
 * constructor fixes kind. invoke casts the argument to the type the chosen target expects and
 * returns that target's result unchanged. Most cases take a TagArrayBuilder, and the rest take a
 * JsonBuilder, ClassSerialDescriptorBuilder, String, File or CoroutineContext.Element.
 */
package unnamed;

import androidx.datastore.core.FileStorage;

import com.vitorpamplona.quartz.buzz.aeEngrams.EngramBody;
import com.vitorpamplona.quartz.buzz.aeEngrams.EngramEvent;
import com.vitorpamplona.quartz.buzz.erReminders.EventReminderEvent;
import com.vitorpamplona.quartz.buzz.erReminders.EventReminderPayload;
import com.vitorpamplona.quartz.buzz.forum.ForumCommentEvent;
import com.vitorpamplona.quartz.experimental.ephemChat.chat.EphemeralChatEvent;
import com.vitorpamplona.quartz.experimental.ephemChat.list.EphemeralChatListEvent;
import com.vitorpamplona.quartz.experimental.fitness.workout.ExerciseGroupKt;
import com.vitorpamplona.quartz.experimental.graperank.FollowerCrawler;
import com.vitorpamplona.quartz.experimental.medical.FhirResourceEvent;
import com.vitorpamplona.quartz.experimental.nip95.data.FileStorageEvent;
import com.vitorpamplona.quartz.experimental.nip95.header.FileStorageHeaderEvent;
import com.vitorpamplona.quartz.nip01Core.core.Event;
import com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder;
import com.vitorpamplona.quartz.nip01Core.kotlinSerialization.EventKSerializer;
import com.vitorpamplona.quartz.nip01Core.kotlinSerialization.EventTemplateKSerializer;
import com.vitorpamplona.quartz.nip01Core.signers.EventTemplateKt;
import com.vitorpamplona.quartz.nip39ExtIdentities.ExternalIdentitiesEvent;
import com.vitorpamplona.quartz.nip51Lists.favoriteAlgoFeedsList.FavoriteAlgoFeedsListEvent;
import com.vitorpamplona.quartz.nip51Lists.followList.FollowListEvent;
import com.vitorpamplona.quartz.nip85TrustedAssertions.events.EventAssertionEvent;
import com.vitorpamplona.quartz.nip85TrustedAssertions.externalIds.ExternalIdAssertionEvent;
import com.vitorpamplona.quartz.nip87Ecash.fedimint.FedimintEvent;
import com.vitorpamplona.quartz.nip94FileMetadata.FileHeaderEvent;
import com.vitorpamplona.quartz.nip96FileStorage.config.FileServersEvent;

import java.io.File;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder;
import kotlinx.serialization.json.JsonBuilder;

/**
 * One Function1 class covering thirty different callbacks. kind chooses which one and
 * is fixed for the life of the instance.
 */
public final class EventTagDispatcher implements Function1 {
    // Selects which function invoke forwards to
    public final int kind;

    /**
     * No range check is made. Any int is accepted, and a value outside 0 to 28 silently selects
     * the default branch.
     */
    public EventTagDispatcher(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        // The cast happens inside each case, so an argument of the wrong type for the stored kind
        // fails only at call time, with ClassCastException. For example, kind 0 given a
        // TagArrayBuilder fails, because case 0 casts to JsonBuilder.
        switch (this.kind) {
            case 0:
                // Cases 0 and 8 are the only ones that take a JsonBuilder.
                return EngramBody.Companion.a((JsonBuilder) obj);
            case 1:
                return EngramEvent.Companion.a((TagArrayBuilder) obj);
            case 2:
                return EphemeralChatEvent.Companion.a((TagArrayBuilder) obj);
            case 3:
                return EphemeralChatListEvent.Companion.a((TagArrayBuilder) obj);
            case 4:
                return Event.Companion.a((TagArrayBuilder) obj);
            case 5:
                return EventAssertionEvent.Companion.a((TagArrayBuilder) obj);
            case 6:
                // Cases 6 and 9 take a ClassSerialDescriptorBuilder instead of a tag builder.
                return EventKSerializer.a((ClassSerialDescriptorBuilder) obj);
            case 7:
                return EventReminderEvent.Companion.a((TagArrayBuilder) obj);
            case 8:
                return EventReminderPayload.a((JsonBuilder) obj);
            case 9:
                return EventTemplateKSerializer.a((ClassSerialDescriptorBuilder) obj);
            case 10:
                // Cases 10 and 11 reach b and then a of the same class. Swapping the two case
                // numbers changes which function a given kind reaches.
                return EventTemplateKt.b((TagArrayBuilder) obj);
            case 11:
                return EventTemplateKt.a((TagArrayBuilder) obj);
            case 12:
                return ((ExecutorCoroutineDispatcher.Key) null).a((CoroutineContext.Element) obj);
            case 13:
                // Cases 13 and 28 take a String rather than a builder.
                return ExerciseGroupKt.a((String) obj);
            case 14:
                return ExternalIdAssertionEvent.Companion.a((TagArrayBuilder) obj);
            case 15:
                // Kind 15 maps to c and kind 16 to b on the same companion. Likewise, 20 and 21 go
                // to a then b, and 22 and 23 go to b then a. Check each number against its exact
                // target when editing.
                return ExternalIdentitiesEvent.Companion.c((TagArrayBuilder) obj);
            case 16:
                return ExternalIdentitiesEvent.Companion.b((TagArrayBuilder) obj);
            case 17:
                return FavoriteAlgoFeedsListEvent.Companion.a((TagArrayBuilder) obj);
            case 18:
                return FedimintEvent.Companion.a((TagArrayBuilder) obj);
            case 19:
                return FhirResourceEvent.Companion.a((TagArrayBuilder) obj);
            case 20:
                return FileHeaderEvent.Companion.a((TagArrayBuilder) obj);
            case 21:
                return FileHeaderEvent.Companion.b((TagArrayBuilder) obj);
            case 22:
                return FileServersEvent.Companion.b((TagArrayBuilder) obj);
            case 23:
                return FileServersEvent.Companion.a((TagArrayBuilder) obj);
            case 24:
                // This is the only case that takes a File.
                return FileStorage.b((File) obj);
            case 25:
                return FileStorageEvent.Companion.a((TagArrayBuilder) obj);
            case 26:
                return FileStorageHeaderEvent.Companion.a((TagArrayBuilder) obj);
            case 27:
                return FollowListEvent.Companion.a((TagArrayBuilder) obj);
            case 28:
                return FollowerCrawler.a((String) obj);
            // The default branch, not a case 29, carries the last target. Kind 29 and any unlisted
            // value, such as -1 or 100, all reach ForumCommentEvent.Companion.a.
            default:
                return ForumCommentEvent.Companion.a((TagArrayBuilder) obj);
        }
    }
}
