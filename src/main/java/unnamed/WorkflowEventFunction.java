/*
 * Runs one static callback chosen by the index fixed at construction and returns its result.
 * Indices 0 to 2 cast the argument to a SQLiteConnection and call WorkSpecDao_Impl. Indices 3 to
 * 15 cast it to a TagArrayBuilder for one event Companion each, and every other value reaches the
 * ZapPollEvent call. Passing an argument of the wrong type for the index throws ClassCastException
 * inside invoke.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

// Shared function object; the index selects which target is invoked.
public final class WorkflowEventFunction implements Function1 {
	/**
	 * Only the index is stored, so an instance carries no per-call data and can be shared;
	 * renumbering cases changes what existing indices call.
	 */
	public final int index;

	public WorkflowEventFunction(int i) {
		this.index = i;
	}

	@Override
	public final Object invoke(Object p0) {
		switch (this.index) {
			case 0:
				// The three WorkSpecDao_Impl cases use methods b, t and a in that order, so the
				// numbers do not follow method names.
				return androidx.work.impl.model.WorkSpecDao_Impl.b((androidx.sqlite.SQLiteConnection) p0);
			case 1:
				return androidx.work.impl.model.WorkSpecDao_Impl.t((androidx.sqlite.SQLiteConnection) p0);
			case 2:
				return androidx.work.impl.model.WorkSpecDao_Impl.a((androidx.sqlite.SQLiteConnection) p0);
			case 3:
				return com.vitorpamplona.quartz.buzz.workflow.WorkflowApprovalDeniedEvent.Companion.a((com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder) p0);
			case 4:
				return com.vitorpamplona.quartz.buzz.workflow.WorkflowApprovalGrantedEvent.Companion.a((com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder) p0);
			case 5:
				return com.vitorpamplona.quartz.buzz.workflow.WorkflowApprovalRequestedEvent.Companion.a((com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder) p0);
			case 6:
				return com.vitorpamplona.quartz.buzz.workflow.WorkflowCancelledEvent.Companion.a((com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder) p0);
			case 7:
				return com.vitorpamplona.quartz.buzz.workflow.WorkflowCompletedEvent.Companion.a((com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder) p0);
			case 8:
				return com.vitorpamplona.quartz.buzz.workflow.WorkflowDefEvent.Companion.a((com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder) p0);
			case 9:
				return com.vitorpamplona.quartz.buzz.workflow.WorkflowFailedEvent.Companion.a((com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder) p0);
			case 10:
				return com.vitorpamplona.quartz.buzz.workflow.WorkflowStepCompletedEvent.Companion.a((com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder) p0);
			case 11:
				return com.vitorpamplona.quartz.buzz.workflow.WorkflowStepFailedEvent.Companion.a((com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder) p0);
			case 12:
				return com.vitorpamplona.quartz.buzz.workflow.WorkflowStepStartedEvent.Companion.a((com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder) p0);
			case 13:
				return com.vitorpamplona.quartz.buzz.workflow.WorkflowTriggerEvent.Companion.a((com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder) p0);
			case 14:
				return com.vitorpamplona.quartz.buzz.workflow.WorkflowTriggeredEvent.Companion.a((com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder) p0);
			case 15:
				return com.vitorpamplona.quartz.experimental.fitness.workout.WorkoutRecordEvent.Companion.a((com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder) p0);
			// Catches 16 as well as any negative or larger index, so out-of-range values run this
			// call rather than failing.
			default:
				return com.vitorpamplona.quartz.experimental.zapPolls.ZapPollEvent.Companion.a((com.vitorpamplona.quartz.nip01Core.core.TagArrayBuilder) p0);
		}
	}
}
