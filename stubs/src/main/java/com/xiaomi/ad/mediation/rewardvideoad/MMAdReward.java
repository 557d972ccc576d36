// Stand-in for the reward that a Xiaomi reward-video ad grants.
package com.xiaomi.ad.mediation.rewardvideoad;

public class MMAdReward {
}
