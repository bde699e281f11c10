/*
 * Extends the subscribed card for drama shows with a latest-episode line and a row of episodes
 * still to watch. Tapping an episode in that row opens a popup menu; its items mark the episode
 * watched, and the play item also opens PlayInfoActivity when the episode has play info. The
 * overridden getModel and getView cast the base objects, so they rely on newCardView creating a
 * SubscribedDramaView and on bind receiving a SubscribedDramaCardModel.
 */
package com.brarofen.calendar.ui.controller;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.brarofen.calendar.R;
import com.brarofen.calendar.bean.Episode;
import com.brarofen.calendar.bean.Event;
import com.brarofen.calendar.ui.activity.PlayInfoActivity;
import com.brarofen.calendar.ui.model.ISubScribedCardModel;
import com.brarofen.calendar.ui.model.SubscribedDramaCardModel;
import com.brarofen.calendar.ui.util.CalendarHelper;
import com.brarofen.calendar.ui.view.SubscribedDramaView;
import com.brarofen.calendar.ui.widget.EpisodeEventTable;

import java.util.List;

public class SubscribedDramaCardController extends SubscribedCardControllerImpl {

    public SubscribedDramaCardController(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(ISubScribedCardModel model) {
        super.bind(model);
        // INVISIBLE rather than GONE keeps the space of the latest-episode line, so the layout
        // does not shift whether or not there is text.
        if (getModel().getLastEpisodeText() == null) {
            // 隐藏
            getView().getLastEpisode().setVisibility(View.INVISIBLE);
        } else {
            getView().getLastEpisode().setVisibility(View.VISIBLE);
            getView().getTextLatest().setText(getModel().getLastEpisodeText());
        }
        List<Event<Episode>> episodeEvents = getModel().episodes;
        // The click listener is set before the empty check, so it stays attached even while the
        // to-watch section is hidden.
        getView().getToWatchEventRow().setOnEpisodeClickListener(onEpisodeClickListener);
        if (episodeEvents == null || episodeEvents.isEmpty()) {
            getView().getLayoutToWatch().setVisibility(View.GONE);
        } else {
            getView().getLayoutToWatch().setVisibility(View.VISIBLE);
            getView().getToWatchEventRow().setEvents(getModel().episodes);
        }
        // The badge text is set in both branches, including when the to-watch section is gone.
        getView().getTextToWatchCount().setText(getModel().episodeBadge);
    }

    @Override
    public SubscribedDramaCardModel getModel() {
        return (SubscribedDramaCardModel) super.getModel();
    }

    @Override
    public SubscribedDramaView getView() {
        return (SubscribedDramaView) super.getView();
    }

    @Override
    public SubscribedDramaView newCardView(View itemView) {
        return new SubscribedDramaView(itemView);
    }

    private EpisodeEventTable.OnEpisodeClickListener onEpisodeClickListener =
            new EpisodeEventTable.OnEpisodeClickListener() {
                @Override
                public void onClick(final View view, final Event<Episode> event) {
                    PopupMenu menu = new PopupMenu(view.getContext(), view);
                    menu.inflate(R.menu.subscribed_to_watch);
                    MenuItem itemPlay = menu.getMenu().findItem(R.id.action_play);
                    // The play item is shown only when the episode has play info; the other menu
                    // items keep their inflated visibility.
                    itemPlay.setVisible(!event.getContent().getPlayInfo().isEmpty());
                    menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            switch (menuItem.getItemId()) {
                                case R.id.action_play:
                                    // Play info is checked again at click time before the episode
                                    // is marked watched and PlayInfoActivity is started with the
                                    // string "subscribed".
                                    if (!event.getContent().getPlayInfo().isEmpty()) {
                                        CalendarHelper.markAsWatched(event);
                                        PlayInfoActivity.start(view.getContext(), event.getContent().getPlayInfo(),
                                                event, "subscribed");
                                    }
                                    break;
                                // Any other item from subscribed_to_watch only marks the episode
                                // watched.
                                default:
                                    CalendarHelper.markAsWatched(event);
                                    break;
                            }
                            // Returns true, so every item click counts as handled.
                            return true;
                        }
                    });
                    menu.show();
                }
            };
}
