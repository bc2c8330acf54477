/*
 * Shows a two-page ViewPager: a video list on page 0 and an audio list on page 1. Two header icons
 * switch pages, and their selected state follows the page that is showing.
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT means only the visible fragment is resumed.
 */
package photo.video.multiple.video.merge.editor.mixer;

import app.editor.AudioListFragment;
import app.editor.VideoListFragment;
import app.gallery.GalleryPagerAdapter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class CreationActivity extends AppCompatActivity
{
    private ViewPager viewPager;
    GalleryPagerAdapter pagerAdapter;

    private ImageView backButton,audioButton,videoButton;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creation);

        backButton = findViewById(R.id.ivBack);
        audioButton = findViewById(R.id.ivAudio);
        videoButton = findViewById(R.id.ivVideo);

        viewPager = findViewById(R.id.vp);


        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        // Only the audio icon gets a starting state here. From then on onPageScrolled sets both
        // icons.
        audioButton.setSelected(false);


        pagerAdapter = new GalleryPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);

        VideoListFragment firstFragment = new VideoListFragment();
        // The order of the addFragment calls fixes the page indexes, Video at 0 and Audio at 1.
        // The click handlers rely on these indexes in setCurrentItem.
        pagerAdapter.addFragment(firstFragment, "Video");

        AudioListFragment secondFragment = new AudioListFragment();
        pagerAdapter.addFragment(secondFragment, "Audio");

        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                // Position is the page at the left edge while scrolling. For example, dragging
                // from page 0 toward page 1 keeps reporting 0 until page 1 fills the view, so the
                // icons switch only once the new page settles.
                if (position == 0)
                {
                    audioButton.setSelected(false);
                    videoButton.setSelected(true);
                }
                else
                {
                    audioButton.setSelected(true);
                    videoButton.setSelected(false);
                }
            }

            @Override
            public void onPageSelected(int position)
            {

            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });

        audioButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Index 1 is the Audio page added second above.
                viewPager.setCurrentItem(1);
            }
        });

        videoButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                viewPager.setCurrentItem(0);
            }
        });
    }
}
