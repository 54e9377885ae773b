package com.weltetro.huadaoplayer.audio;

interface IMusicPalyerService {
    void openAudio(int position);
    void player();
    void pause();
    void next();
    void pre();
    String getArtist();
    String getMusicName();
    int getDuration();
    int getCurrentPosition();
    void seekTo(int position);
    void setPlayerMode(int playerMode);
    int getPlayerMode();
    boolean isPlayer();
    String getAudioPath();
    int getAudioPosition();
    int getMusicListSize();
    void notifyChange(String action);
}
